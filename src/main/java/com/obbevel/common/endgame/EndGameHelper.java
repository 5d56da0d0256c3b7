/*
 * Records a finished game's score in Settings right away, adding it to the running totals and
 * storing it as the high score when it is strictly higher. It then plays the game-over sound and,
 * after a delay, opens a non-cancelable dialog on the registered game screen. That dialog's only
 * button closes it and starts a new game, and DialogHelper shows it together with the ad callback.
 */
package com.obbevel.common.endgame;

import android.app.Dialog;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.R;
import com.obbevel.common.ScoreCounter;
import com.obbevel.common.activity.GameActivityHolder;
import com.obbevel.common.ads.DialogCallback;
import com.obbevel.common.dialog.DialogHelper;
import com.obbevel.common.dialog.DialogLayouts;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.sound.SoundEffects;
import com.obbevel.common.sound.SoundType;

/**
 * Ends a game: saves its score into the totals and the high score, then offers a new game.
 */
public class EndGameHelper {

    private final Settings settings;
    private final DialogCallback dialogCallback;

    public EndGameHelper(Settings settings, DialogCallback dialogCallback) {
        this.settings = settings;
        this.dialogCallback = dialogCallback;
    }

    /**
     * @param messageRes the game-over text, formatted with the score and the figures
     * @param delayMs    how long after the sound the dialog opens
     */
    public void showGameOver(final int messageRes, int delayMs, ScoreCounter scoreCounter,
                             final String figures) {
        final int score = scoreCounter.getScore();
        // Totals change as soon as this is called, so each call counts as one game, even if the
        // dialog never appears.
        settings.setTotalScore(settings.getTotalScore() + score);
        settings.setTotalGames(settings.getTotalGames() + 1);
        // A tie keeps the earlier high score and its figures text.
        if (score > settings.getHighScore()) {
            settings.setHighScore(score);
            settings.setHighScoreText(figures);
        }
        SoundEffects.getInstance().play(SoundType.SOUND_GAME_OVER.ordinal());
        // The Handler posts to the calling thread's looper, and the score is captured now, so
        // later changes to the counter do not reach the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog(messageRes, score, figures);
            }
        }, delayMs);
    }

    private void showDialog(int messageRes, int score, String figures) {
        // The screen comes from GameActivityHolder, so an ObbevelActivity must have been
        // registered. A screen of any other type fails this cast.
        final ObbevelActivity activity = (ObbevelActivity) GameActivityHolder.getInstance().getScreen();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Both sides are derived from the screen width. A 1080-pixel width gives a window 830 by
        // 720.
        dialog.getWindow().setLayout(metrics.widthPixels * 10 / 13, metrics.widthPixels * 8 / 12);
        // Android only accepts window features before content is set, so this has to come before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.connecterror);

        TextView title = dialog.findViewById(R.id.error_title);
        title.setTypeface(activity.getTypeface());
        title.setText(R.string.app_name);
        TextView text = dialog.findViewById(R.id.error_text);
        text.setTypeface(activity.getTypeface());
        text.setText(activity.getString(messageRes, score, figures));

        Button newGame = dialog.findViewById(R.id.error_close);
        newGame.setText(R.string.menu_new_game);
        newGame.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button));
        newGame.setTypeface(activity.getTypeface());
        newGame.setLayoutParams(DialogLayouts.getButtonLayoutParams(metrics));
        newGame.setTextSize(activity.getButtonTextSize(newGame));
        newGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.newGame(true);
            }
        });
        // Back and outside touches cannot close it, so the new-game button is the only way out.
        dialog.setCancelable(false);
        DialogHelper.showDialogWithCallback(dialog, dialogCallback);
    }
}

/*
 * Builds translucent pop-up dialogs from the connecterror layout, with every size worked out from
 * the current screen's pixel width. The screen comes from GameActivityHolder, and its context must
 * be an Activity that is also an ObbevelActivity. showAboutDialog and showMessageDialog set up the
 * title, body text and close button. showResourceMessage and showDuelInfoDialog pass their text on
 * to showMessageDialog. All of them end in showDialog, which copies the activity's system UI flags
 * onto the dialog. showDialogWithCallback adds shown and closed notifications on top of that.
 */
package com.obbevel.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.R;
import com.obbevel.common.ScreenContext;
import com.obbevel.common.activity.GameActivityHolder;
import com.obbevel.common.ads.DialogCallback;
import com.obbevel.common.ui.AutoResizeTextViewNew;

public class DialogHelper {

    public static void showAboutDialog() {

        GameActivityHolder game = GameActivityHolder.getInstance();
        final ScreenContext scrn = game.getScreen();
        final Dialog dialog = new Dialog(scrn.getContext(),
                android.R.style.Theme_Translucent);

        // The about text is the app name, a blank line, and then the credit strings, one per line.
        String aboutText = scrn.getContext().getResources().getString(R.string.app_name)
                + "\n\n"
                + scrn.getContext().getResources().getString(R.string.about_developed_by)
                + "\n"
                + scrn.getContext().getResources().getString(R.string.about_vadim)
                + "\n"
                + scrn.getContext().getResources().getString(R.string.about_sasha)
                + "\n"
                + scrn.getContext().getResources().getString(R.string.about_obbevel);


        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) scrn.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Uses integer division. A 1300 px wide screen gives a 1200 x 866 window (1300*12/13 and
        // 1300*8/12).
        dialog.getWindow().setLayout(width * 12 / 13, width * 8 / 12);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.connecterror);

        AutoResizeTextViewNew errorTitle = dialog.findViewById(R.id.error_title);
        errorTitle.setTextSize(200);
        errorTitle.setTypeface(game.getScreen().getTypeface());
        // The title is as wide as the window and width/7 tall, for example 185 px on a 1300 px
        // screen.
        errorTitle.setLayoutParams(new LinearLayout.LayoutParams(width * 12 / 13, width / 7));
        errorTitle.setText(R.string.about);
        errorTitle.setPadding(width / 20, width / 40, width / 20, 0);
        errorTitle.setGravity(Gravity.CENTER_HORIZONTAL);

        AutoResizeTextViewNew errorText = dialog.findViewById(R.id.error_text);
        errorText.setSingleLine(false);
        errorText.setTextSize(200);
        errorText.setTypeface(game.getScreen().getTypeface());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 12 / 13, width / 3);
        errorText.setPadding(width / 30, 0, width / 30, 0);
        errorText.setLayoutParams(params);
        errorText.setGravity(Gravity.CENTER_HORIZONTAL);
        errorText.setText(aboutText);

        // No text is set here, so the button keeps the label from the layout. Clicking it cancels
        // the dialog.
        Button close = dialog.findViewById(R.id.error_close);
        close.setShadowLayer(3, -1, 2, Color.BLACK);
        close.setBackgroundDrawable(scrn.getContext().getResources().getDrawable(R.drawable.button));
        close.setTypeface(game.getScreen().getTypeface());
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        close.setLayoutParams(DialogLayouts.getButtonLayoutParams(metrics));

        // Throws ClassCastException if the current screen is not an ObbevelActivity. The text size
        // is computed from the button after its layout params are set.
        ObbevelActivity activity = (ObbevelActivity) game.getScreen();
        float newsize = activity.getButtonTextSize(close);
        activity.animateButton(close);
        close.setTextSize(newsize);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        showDialog(dialog);


    }

    /**
     * Resolves the message resource to a string and centres it.
     */
    public static void showResourceMessage(int title, int message, int button) {
        GameActivityHolder game = GameActivityHolder.getInstance();
        final ScreenContext scrn = game.getScreen();
        showMessageDialog(title, scrn.getContext().getResources().getString(message), button, Gravity.CENTER);
    }

    /**
     * The title and button are string resource ids, while the message is a ready string. The
     * window is narrower than the about dialog, at 10/13 of the width, so 1300 px gives 1000 px.
     */
    public static void showMessageDialog(int title, String message, int button, int gravity) {

        GameActivityHolder game = GameActivityHolder.getInstance();
        final ScreenContext scrn = game.getScreen();
        final Dialog dialog = new Dialog(scrn.getContext(),
                android.R.style.Theme_Translucent);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) scrn.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        dialog.getWindow().setLayout(width * 10 / 13, width * 8 / 12);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.connecterror);

        AutoResizeTextViewNew errorTitle = dialog.findViewById(R.id.error_title);
        errorTitle.setTextSize(200);
        errorTitle.setTypeface(game.getScreen().getTypeface());
        errorTitle.setLayoutParams(new LinearLayout.LayoutParams(width * 10 / 13, width / 7));
        errorTitle.setText(title);
        errorTitle.setPadding(width / 20, width / 40, width / 20, 0);
        errorTitle.setGravity(Gravity.CENTER_HORIZONTAL);

        AutoResizeTextViewNew errorText = dialog.findViewById(R.id.error_text);
        errorText.setSingleLine(false);
        // The no_hints message gets text size 50 instead of 200, matched by comparing the text
        // itself.
        if (scrn.getContext().getResources().getString(R.string.no_hints).equals(message)) {
            errorText.setTextSize(50);

        } else {
            errorText.setTextSize(200);
        }
        errorText.setTypeface(game.getScreen().getTypeface());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 10 / 13, width / 3);
        errorText.setPadding(width / 25, 0, width / 25, 0);
        errorText.setLayoutParams(params);
        errorText.setGravity(gravity);
        errorText.setText(message);

        Button close = dialog.findViewById(R.id.error_close);
        close.setShadowLayer(3, -1, 2, Color.BLACK);
        close.setText(button);
        close.setBackgroundDrawable(scrn.getContext().getResources().getDrawable(R.drawable.button));
        close.setTypeface(game.getScreen().getTypeface());
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        close.setLayoutParams(DialogLayouts.getButtonLayoutParams(metrics));
        ObbevelActivity activity = (ObbevelActivity) game.getScreen();
        activity.animateButton(close);
        float newsize = activity.getButtonTextSize(close);
        close.setTextSize(newsize);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        showDialog(dialog);

    }

    public static void showDuelInfoDialog() {

        GameActivityHolder game = GameActivityHolder.getInstance();
        final ScreenContext scrn = game.getScreen();

        // Fills the duel text's format argument with 50. The message is aligned to the start edge.
        String duelText = String.format(scrn.getContext().getResources().getString(R.string.duel_dialog_text),
                50);

        showMessageDialog(R.string.duel_dialog_info_title, duelText, R.string.dialog_ok, Gravity.START);
    }

    @SuppressLint("NewApi")
    public static void showDialog(Dialog dialog){

        // The screen's context must be an Activity, because its window supplies the system UI
        // flags to copy.
        Activity activity = (Activity) GameActivityHolder.getInstance().getScreen().getContext();

        // Show the dialog unfocusable first so it can take over the activity's system UI flags
        dialog.getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.show();

        // On API 19 and above, copies the activity decor view's system UI visibility flags onto
        // the dialog's decor view.
        if (Build.VERSION.SDK_INT >= 19) {
            dialog .getWindow().getDecorView().setSystemUiVisibility(activity.getWindow()
                    .getDecorView().getSystemUiVisibility());

        }
        // Focus is given back only after the flags are copied, so the dialog can then receive
        // input.
        dialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * The callback must be non-null. When it is not active, the dialog is shown with no listeners
     * and no notifications.
     */
    public static void showDialogWithCallback(Dialog dialog, final DialogCallback callback){

        DialogHelper.showDialog(dialog);

        if (callback.isActive()) {
            callback.onDialogShown();

            // On Android, a cancel is followed by a dismiss, so cancelling reaches both listeners
            // and onDialogClosed is called for each.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.onDialogClosed();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onDialogClosed();
                }
            });

        }

    }
}

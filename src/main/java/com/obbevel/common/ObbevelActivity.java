/*
 * Base game screen that connects a concrete game to the shared services. Subclasses supply rules,
 * resources and callbacks through the abstract methods. This class plays music between onResume
 * and onPause, builds the options menu, sizes the board and maps touches to cells. Once a subclass
 * has created its DialogCallback and calls onLayoutReady, billing reports purchases to that
 * callback and a daily alarm starts NotificationService with the game and class names. The
 * remove-ads menu item reads the same callback, so dialogCallback must exist before the menu is
 * prepared.
 */
package com.obbevel.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbevel.common.activity.GameActivityHolder;
import com.obbevel.common.ads.DialogCallback;
import com.obbevel.common.billing.ObbevelBillingActivity;
import com.obbevel.common.dialog.DialogHelper;
import com.obbevel.common.endgame.EndGameHelper;
import com.obbevel.common.share.ShareHelper;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEffects;
import com.obbevel.common.sound.SoundType;
import com.obbevel.common.ui.Board;
import com.obbevel.common.ui.ElementType;
import com.obbevel.common.ui.Tile;
import com.obbevel.notification.NotificationService;

/**
 * The base of a game screen: its board layout and touch positions, its options menu, music,
 * ads and the daily record notification. The game fills in its rules.
 */
public abstract class ObbevelActivity extends ObbevelBillingActivity implements ScreenContext {

    /**
     * True once "no ads" is bought or restored.
     */
    public static boolean noAds = false;

    /**
     * These ids are given to the menu items when they are added, and onPrepareOptionsMenu and
     * onOptionsItemSelected look them up again by the same values.
     */
    private static final int MENU_NEW_GAME = 1;
    private static final int MENU_HELP = 2;
    private static final int MENU_ABOUT = 3;
    private static final int MENU_REMOVE_ADS = 4;

    /**
     * Must be assigned by the subclass before onLayoutReady and before the options menu is first
     * prepared, since both read it without a null check.
     */
    protected DialogCallback dialogCallback;
    protected EndGameHelper endGameHelper;
    /**
     * Must be assigned before layoutBoardView runs, because the board's width is taken from
     * widthPixels.
     */
    protected DisplayMetrics displayMetrics;
    /**
     * Returned by getTypeface, which the end-game dialog uses for its title, text and button.
     */
    protected Typeface typeface = Typeface.DEFAULT_BOLD;
    protected boolean suppressWelcome = false;

    public abstract String getAppKey();

    public abstract void newGame(boolean showAd);

    public abstract void refreshBoard();

    public abstract boolean checkBoard(boolean animate);

    public abstract Context getGameContext();

    public abstract Drawable getElementDrawable(ElementType elementType);

    public abstract int getSoundResource(SoundType soundType);

    public abstract boolean canSwap(Tile t1, Tile t2);

    public abstract ElementType getDefaultElementType();

    public abstract ShareHelper getShareHelper();

    public abstract void onSpecialAction();

    protected abstract int getMusicResource();

    protected abstract int getDescriptionResource();

    public abstract boolean usesTimer();

    public abstract boolean usesPowerUps();

    public abstract void onGameEvent(int event);

    public abstract void onBoardEvent(int event);

    public abstract boolean canSelect(Tile t);

    @Override
    public String getDeveloperPayload() {
        // Returns the player's stored random id, which Settings creates and saves on its first
        // request, so settings must be assigned before billing asks for the payload.
        return settings.getUserId();
    }

    @Override
    public Context getContext() {
        return getGameContext();
    }

    @Override
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * The Activity's own saving; the game adds its state after it.
     */
    protected void saveState(Bundle outState) {
        // Calls the platform's onSaveInstanceState directly, so a subclass that overrides
        // onSaveInstanceState can still reach the Activity's own saving through this method.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the player, so this starts the track again. MusicPlayer needs a context
        // from its init before the first play.
        MusicPlayer.getInstance().play(getMusicResource());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases the player so that no music plays while the screen is hidden.
        MusicPlayer.getInstance().stop();
    }

    /**
     * The drawable decoded at the smallest power-of-two sample that keeps it at least width x height.
     */
    public Bitmap decodeScaledBitmap(int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        // The sample doubles while the halved size still covers the target. A 1000x800 drawable
        // with a 300x200 target stops at 2, since 1000/4 is below 300, and decodes to about
        // 500x400.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    public void prepareLabel(ImageView label) {
        label.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Called once the game's views and services exist: billing reports purchases to the ads, and
     * the record notification is scheduled once a day.
     */
    protected void onLayoutReady() {
        // The billing base now reports purchases to the ad callback, whose onPurchaseCompleted
        // takes the banner off the screen.
        purchaseListener = dialogCallback;

        Intent intent = new Intent(this, NotificationService.class);
        intent.putExtra("gamename", GameActivityHolder.getInstance().getGameName());
        intent.putExtra("classname", getClass().getName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this service and
        // refreshes its extras. AlarmManager replaces an alarm set for an equal PendingIntent, so
        // calling this on every start keeps a single daily alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The first run is one day from now, and because the repeats
        // are inexact, the system may shift or batch them.
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    /**
     * True while the billing service is connected, so "remove ads" can be bought.
     */
    public boolean isAdMenuEnabled() {
        return billingService != null;
    }

    /**
     * Square tiles: the board takes the screen's width and as many tile heights as it has rows.
     */
    public void layoutBoardView(GridView boardView, LinearLayout header, Board board) {
        // A 720-pixel-wide screen with 8 rows and 6 columns gives a board 720 by 960, so each tile
        // is 120 pixels square.
        int width = displayMetrics.widthPixels;
        boardView.setLayoutParams(new LinearLayout.LayoutParams(width,
                width * board.getRowCount() / board.getColumnCount()));
    }

    /**
     * The board column under the touch, or -1 outside the board.
     */
    public int columnAt(MotionEvent event, GridView boardView, Board board) {
        // Relies on the grid laying cells out row by row with the board's column count. With 6
        // columns, grid position 14 is column 2, and rowAt gives row 2.
        int position = boardView.pointToPosition((int) event.getX(), (int) event.getY());
        return position == AdapterView.INVALID_POSITION ? -1 : position % board.getColumnCount();
    }

    /**
     * The board row under the touch, or -1 outside the board.
     */
    public int rowAt(MotionEvent event, GridView boardView, Board board) {
        int position = boardView.pointToPosition((int) event.getX(), (int) event.getY());
        return position == AdapterView.INVALID_POSITION ? -1 : position / board.getColumnCount();
    }

    public Drawable loadDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public void onGameStarted() {
        // The sound is chosen by its ordinal and stays silent if the game gave no resource for it.
        SoundEffects.getInstance().play(SoundType.SOUND_STARTUP.ordinal());
    }

    /**
     * A text size, in sp, that fits the height the button is laid out with.
     */
    public float getButtonTextSize(Button button) {
        // Turns pixel height into sp, so the layout params must already hold a pixel height, not
        // MATCH_PARENT or WRAP_CONTENT. A 90-pixel button at scaledDensity 2 gets 18 sp.
        return button.getLayoutParams().height * 0.4f
                / button.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * A few gentle pulses that draw the eye to the button.
     */
    public void animateButton(Button button) {
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.08f, 1f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        // Five repeats give six runs of 500 ms, alternately growing to 108% and shrinking back.
        // The pulse lasts three seconds and ends at normal size.
        pulse.setRepeatCount(5);
        button.startAnimation(pulse);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Items appear in this order. Each id is one of the MENU_ constants that
        // onOptionsItemSelected switches on.
        menu.add(Menu.NONE, MENU_NEW_GAME, Menu.NONE, R.string.menu_new_game);
        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.menu_help);
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.menu_about);
        menu.add(Menu.NONE, MENU_REMOVE_ADS, Menu.NONE, R.string.menu_remove_ads);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Remove ads is shown only while ads are on and billing is connected. This line reads
        // dialogCallback without a null check.
        menu.findItem(MENU_REMOVE_ADS).setVisible(!dialogCallback.isAdFree() && isAdMenuEnabled());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true marks a selection as handled, so the platform does not pass it on.
            case MENU_NEW_GAME:
                newGame(true);
                return true;
            case MENU_HELP:
                DialogHelper.showResourceMessage(R.string.menu_help, getDescriptionResource(),
                        R.string.dialog_ok);
                return true;
            case MENU_ABOUT:
                DialogHelper.showAboutDialog();
                return true;
            case MENU_REMOVE_ADS:
                buyNoAds();
                return true;
            default:
                // Any other item, such as one a subclass adds, goes to the platform.
                return super.onOptionsItemSelected(item);
        }
    }
}

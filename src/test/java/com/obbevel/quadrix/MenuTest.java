/*
 * Drives the options menu and the shared dialog helpers of a started game. The menu tests open it
 * with the menu button and check its four items, then choose items through the base class and read
 * the dialogs' texts, closing each with its close button. Further tests call DialogHelper
 * directly: message dialogs whose text size depends on the message, the duel info dialog, and a
 * dialog with a callback that reports showing and closing only while the callback says it is
 * active.
 */
package com.obbevel.quadrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.widget.TextView;

import com.obbevel.common.ads.DialogCallback;
import com.obbevel.common.dialog.DialogHelper;
import com.obbevel.common.ui.ElementType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends GameTest {

    private void close(Dialog dialog) {
        // Every dialog closed here has the same error_close button; after 100 ms of looper time it
        // must no longer be showing.
        dialog.findViewById(R.id.error_close).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMenuButtonOpensTheOptionsMenu() {
        start();
        game.menuButton.performClick();
        idle(10);

        Menu menu = shadowOf(game).getOptionsMenu();
        assertEquals(4, menu.size());
        assertEquals(game.getString(R.string.menu_new_game), menu.getItem(0).getTitle());
        assertEquals(game.getString(R.string.menu_help), menu.getItem(1).getTitle());
        assertEquals(game.getString(R.string.menu_about), menu.getItem(2).getTitle());
        assertEquals(game.getString(R.string.menu_remove_ads), menu.getItem(3).getTitle());
        // With ads on, the fourth item, remove ads, is visible; AdsTest checks it is hidden once
        // bought.
        assertTrue(menu.getItem(3).isVisible());
    }

    @Test
    public void newGameEmptiesTheBoard() {
        start();
        traceCurrentFigure(3, 3);
        // Placing the first figure scores, so the reset back to 0 below is visible.
        assertTrue(score() > 0);

        chooseFromMenu(R.string.menu_new_game);

        assertEquals(0, score());
        for (int i = 0; i < 49; i++) {
            assertEquals(ElementType.BALL_0, type(i / 7, i % 7));
            // A new game must clear the disabled marks a trace leaves as well as the balls.
            assertFalse(tile(i / 7, i % 7).isDisabled());
        }
    }

    @Test
    public void helpShowsTheGameDescription() {
        start();
        Dialog help = chooseFromMenu(R.string.menu_help);

        // The help dialog holds exactly three texts in this order: the title, the figures
        // description and the OK button.
        assertEquals(game.getString(R.string.menu_help) + "\n" + game.getString(R.string.figures_desc) + "\n"
                + game.getString(R.string.dialog_ok) + "\n", text(help));
        close(help);
    }

    @Test
    public void aboutNamesTheGameAndItsMakers() {
        start();
        Dialog about = chooseFromMenu(R.string.menu_about);

        String text = text(about);
        // Only the start of the about text is fixed; the maker lines are checked to be present
        // anywhere after it.
        assertTrue(text, text.startsWith(game.getString(R.string.about) + "\n" + game.getString(R.string.app_name)));
        for (int line : new int[]{R.string.about_developed_by, R.string.about_vadim, R.string.about_sasha, R.string.about_obbevel}) {
            assertTrue(text, text.contains(game.getString(line)));
        }
        close(about);
    }

    @Test
    public void messageDialogs() {
        start();
        DialogHelper.showMessageDialog(R.string.about, game.getString(R.string.no_hints), R.string.dialog_ok, 0);
        idle(100);
        float noHintsSize = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_text)).getTextSize();
        DialogHelper.showMessageDialog(R.string.about, "OK", R.string.dialog_ok, 0);
        idle(100);
        float otherSize = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_text)).getTextSize();
        // The message equal to the no_hints text must come out in a smaller font than a short
        // message such as "OK".
        assertTrue(noHintsSize + " " + otherSize, noHintsSize < otherSize);

        DialogHelper.showDuelInfoDialog();
        // The duel dialog text is the duel_dialog_text string formatted with 50.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(game.getString(R.string.duel_dialog_text, 50)));
    }

    @Test
    public void aDialogWithCallbackReportsShownAndClosedWhileTheCallbackIsActive() {
        start();
        final int[] calls = new int[2];
        // A one-element array lets the anonymous callback read a flag the test flips later.
        final boolean[] active = {true};
        DialogCallback callback = new DialogCallback(game, "banner", "interstitial") {
            @Override
            public boolean isActive() {
                return active[0];
            }

            @Override
            public void onDialogShown() {
                calls[0]++;
            }

            @Override
            public void onDialogClosed() {
                calls[1]++;
            }
        };
        Dialog dialog = new Dialog(game);
        DialogHelper.showDialogWithCallback(dialog, callback);
        dialog.cancel();
        idle(10);
        assertEquals(1, calls[0]);
        // Shown must be reported exactly once, while closed only needs to be reported at least
        // once.
        assertTrue(calls[1] > 0);

        active[0] = false;
        DialogHelper.showDialogWithCallback(new Dialog(game), callback);
        // With isActive false, showing a second dialog adds no shown call, so the count stays 1.
        assertEquals(1, calls[0]);
    }
}

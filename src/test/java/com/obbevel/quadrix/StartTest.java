/*
 * Checks a fresh launch: an empty l2 layout, a 49-cell grid of BALL_0, a zero header and one
 * welcome dialog. It then destroys the activity and launches it again, and still expects no second
 * welcome.
 */
package com.obbevel.quadrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.obbevel.common.ui.ElementType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends GameTest {

    /**
     * ShadowDialog keeps every dialog shown during the test, so after the relaunch the count stays
     * 1 only if no new welcome appeared.
     */
    private int welcomeDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (text(dialog).contains(game.getString(R.string.welcome) + "\n" + game.getString(R.string.help_content))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startsOnAnEmptyBoardAndWelcomesOnlyTheFirstTime() {
        start();

        assertEquals(0, ((LinearLayout) game.findViewById(R.id.l2)).getChildCount());
        assertEquals(49, grid().getChildCount());
        for (int i = 0; i < 49; i++) {
            // The index is read row-major over seven columns: i = 10 gives row 1, column 3.
            assertEquals(ElementType.BALL_0, type(i / 7, i % 7));
        }
        assertEquals("0\nFigures: 0\n", header());
        assertEquals(1, welcomeDialogs());

        controller.pause().stop().destroy();
        start();
        assertEquals(1, welcomeDialogs());
    }
}

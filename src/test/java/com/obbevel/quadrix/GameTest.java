/*
 * Base for the Quadrix tests: starts the real activity under Robolectric, waits out the splash,
 * then plays through the grid's touch events, the options menu and the dialogs. Tests build a
 * saved state Bundle with state and feed it to restoreGame to set the score, both figures and the
 * board before playing. The static no-ads flag and the billing stub outlive a single activity, so
 * they are reset before every test. Text checks read views with text, which joins every TextView
 * in a view tree, each followed by a new line.
 */
package com.obbevel.quadrix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcoins.billing.AppcoinsBilling;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ui.ElementType;
import com.obbevel.common.ui.Tile;
import com.obbevel.quadrix.figure.Cell;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as a player does and plays it through its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    /**
     * Figure type codes used in the saved state: 7 for the four-cell square, 0 for the one-cell
     * monomino.
     */
    static final int SQUARE = 7;
    static final int MONOMINO = 0;

    ActivityController<Quadrix> controller;
    Quadrix game;

    @Before
    public void clearStaticState() {
        // Both are static and would otherwise carry a purchase or an owned item from one test into
        // the next.
        ObbevelActivity.noAds = false;
        AppcoinsBilling.clear();
    }

    /** Starts the game and lets the splash pass. */
    Quadrix start() {
        controller = Robolectric.buildActivity(Quadrix.class).setup();
        game = controller.get();
        // Advances the main looper 2100 ms of fake time so the splash has passed before a test
        // touches the board.
        idle(2100);
        return game;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    GridView grid() {
        // The grid is the second child of the layout with id l; the first is the header that
        // header reads.
        return (GridView) ((LinearLayout) game.findViewById(R.id.l)).getChildAt(1);
    }

    ElementType type(int row, int col) {
        return tile(row, col).getElementType();
    }

    Tile tile(int row, int col) {
        // Tiles are stored row by row, so cell (2,3) on a 7-column board is item 2*7+3 = 17.
        return (Tile) game.adapter.getItem(row * Quadrix.columns + col);
    }

    boolean touch(int action, int row, int col) {
        View cell = grid().getChildAt(row * Quadrix.columns + col);
        // Touches the centre of the cell's view, so the grid maps the event to that cell whatever
        // its size.
        return touchAt(action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
    }

    boolean touchAt(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean result = grid().dispatchTouchEvent(event);
        event.recycle();
        return result;
    }

    /** Traces the current figure with its first cell at the given board cell. */
    void traceCurrentFigure(int row, int col) {
        int action = MotionEvent.ACTION_DOWN;
        for (Cell cell : game.currentFigure.getCells()) {
            // The first offset of each cell is added to the board row and the second to the
            // column, so the square's second ball lands one row below its first: traced at (2,2)
            // the balls go to (2,2), (3,2), (2,3) and (3,3).
            touch(action, row + cell.getColumn(), col + cell.getRow());
            // Only the first cell gets a down event; the rest are moves, one continuous stroke
            // over the shape.
            action = MotionEvent.ACTION_MOVE;
        }
        idle(200);
    }

    /**
     * A saved game: the score, both figures as type and ball codes, and the board as ball codes
     * (-1 a rock), as Quadrix saves them.
     */
    static Bundle state(int score, int current, int[] currentBalls, int next, int[] nextBalls, int[][] board) {
        Bundle state = new Bundle();
        state.putInt("score", score);
        // Saved under "rows" as 5 in every state built here.
        state.putInt("rows", 5);
        state.putInt("currentFigure", current);
        state.putIntArray("pointsOfCurrentFigure", cells(current, currentBalls));
        state.putInt("nextFigure", next);
        state.putIntArray("pointsOfNextFigure", cells(next, nextBalls));
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                // Each board cell is saved under "rowxcol", for example "3x4"; the codes follow
                // ElementTypeCodes, with -1 for a rock.
                state.putInt(i + "x" + j, board[i][j]);
            }
        }
        return state;
    }

    private static int[] cells(int type, int[] balls) {
        // The square's pairs are (0,0), (1,0), (0,1) and (1,1); a monomino has only (0,0). Balls
        // beyond the shape's pairs would run past the shape array.
        int[] shape = type == SQUARE ? new int[]{0, 0, 1, 0, 0, 1, 1, 1} : new int[]{0, 0};
        int[] cells = new int[balls.length * 3];
        for (int i = 0; i < balls.length; i++) {
            cells[3 * i] = shape[2 * i];
            cells[3 * i + 1] = shape[2 * i + 1];
            // Each cell becomes three ints, its two offsets and its ball code, so a square with
            // balls 1 to 4 gives 0,0,1, 1,0,2, 0,1,3, 1,1,4.
            cells[3 * i + 2] = balls[i];
        }
        return cells;
    }

    /** Opens the menu with the menu button and chooses the item of that title. */
    Dialog chooseFromMenu(int title) {
        game.menuButton.performClick();
        idle(10);
        Menu menu = shadowOf(game).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(game.getString(title))) {
                // Clicks every item whose title matches, so two items with one title would both be
                // chosen.
                shadowOf(game).clickMenuItem(menu.getItem(i).getItemId());
            }
        }
        game.closeOptionsMenu();
        idle(100);
        // Returns the latest dialog shown, which is an older one if the chosen item opened none.
        return ShadowDialog.getLatestDialog();
    }

    /** The top bar's texts: the score, then the figures counter. */
    String header() {
        return text(((ViewGroup) game.findViewById(R.id.l)).getChildAt(0));
    }

    int score() {
        return Integer.parseInt(header().split("\n")[0]);
    }

    /** The texts of a dialog, joined by new lines. */
    static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    static String text(View view) {
        if (view instanceof TextView) {
            // A TextView ends the walk down that branch, with its text and a new line; views that
            // are neither TextView nor ViewGroup add nothing.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}

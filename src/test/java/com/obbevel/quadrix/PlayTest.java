/*
 * Plays Quadrix through touches on the grid and checks the board, the score and the game-over
 * handling. Most tests restore a chosen state first: a square or a monomino as the current figure
 * and a board of ball codes, after which matching runs are cleared and scored. The cases cover
 * tracing a whole figure, breaking and undoing a trace, clearing runs, which lines count as runs,
 * and the end of a game when the figure fits nowhere.
 */
package com.obbevel.quadrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;

import com.obbevel.common.settings.Settings;
import com.obbevel.common.ui.ElementType;
import com.obbevel.quadrix.figure.Monomino;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlayTest extends GameTest {

    private static int[][] emptyBoard() {
        return new int[7][7];
    }

    private void play(int[][] board) {
        start();
        // Sets a monomino of ball 1 as current and a monomino of ball 2 as next, so one touch
        // places a single ball 1.
        game.restoreGame(state(0, MONOMINO, new int[]{1}, MONOMINO, new int[]{2}, board));
        idle(200);
    }

    @Test
    public void tracingTheFigureShapePlacesItsBalls() {
        start();
        game.restoreGame(state(0, SQUARE, new int[]{1, 2, 3, 4}, MONOMINO, new int[]{5}, emptyBoard()));
        idle(100);

        traceCurrentFigure(2, 2);

        assertEquals(ElementType.BALL_1, type(2, 2));
        assertEquals(ElementType.BALL_2, type(3, 2));
        assertEquals(ElementType.BALL_3, type(2, 3));
        assertEquals(ElementType.BALL_4, type(3, 3));
        // Four placed balls give a score of 4, and the monomino that was next becomes current with
        // ball 5.
        assertEquals(4, score());
        assertTrue(header(), header().contains("4\n"));
        assertTrue(header(), header().contains("Figures: 6"));
        assertTrue(game.currentFigure instanceof Monomino);
        assertEquals(ElementType.BALL_5, game.currentFigure.getCells().get(0).getBall());
    }

    @Test
    public void aCellOffTheShapeRestartsTheTraceAndASecondTouchUntracesIt() {
        start();
        game.restoreGame(state(0, SQUARE, new int[]{1, 2, 3, 4}, MONOMINO, new int[]{5}, emptyBoard()));
        idle(100);

        assertTrue(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // (0,5) is not a neighbour in the square's shape from (0,0), so the trace starts again
        // from (0,5): it is marked and (0,0) is not.
        touch(MotionEvent.ACTION_MOVE, 0, 5);
        assertFalse(tile(0, 0).isDisabled());
        assertTrue(tile(0, 5).isDisabled());

        touch(MotionEvent.ACTION_DOWN, 0, 5);
        assertFalse(tile(0, 5).isDisabled());

        // A touch 50 pixels below the grid hits no cell and is not handled, and nothing has been
        // placed.
        assertFalse(touchAt(MotionEvent.ACTION_DOWN, 5, grid().getHeight() + 50));
        assertEquals(0, score());
        assertEquals(ElementType.BALL_0, type(0, 5));
    }

    @Test
    public void aRunOfThreeIsClearedForOnePlusTwoPlusThree() {
        int[][] board = emptyBoard();
        board[0][0] = 1;
        board[0][1] = 1;
        play(board);

        // Placing ball 1 at (0,2) makes three 1s in a row.
        touch(MotionEvent.ACTION_DOWN, 0, 2);

        assertTrue(text(game.getWindow().getDecorView()).contains("+6"));
        idle(100);
        assertEquals(ElementType.BALL_0, type(0, 0));
        assertEquals(ElementType.BALL_0, type(0, 1));
        assertEquals(ElementType.BALL_0, type(0, 2));
        // One point for the placed ball plus 1+2+3 = 6 for the run of three gives 7; the "+6"
        // label has gone 1600 ms after the touch.
        assertEquals(1 + 6, score());
        idle(1500);
        assertFalse(text(game.getWindow().getDecorView()).contains("+6"));
    }

    @Test
    public void matchRules() {
        int[][] board = emptyBoard();
        board[0] = new int[]{1, 1, 2, 1, 1, 0, 4};   // broken by another colour
        board[1] = new int[]{0, 0, 0, 0, 0, 0, 4};   // with the 4s above and below: a column run
        board[2] = new int[]{1, 1, 0, 1, 1, 0, 4};   // broken by an empty cell
        board[4] = new int[]{3, -1, 3, 0, 2, 2, -1}; // a rock inside a run, a rock at the line's end
        play(board);

        // Rows 0 and 2 hold only pairs of 1s on either side of the break, so they stay as they
        // were.
        for (int col = 0; col < 5; col++) {
            assertEquals(col == 2 ? ElementType.BALL_2 : ElementType.BALL_1, type(0, col));
            assertEquals(col == 2 ? ElementType.BALL_0 : ElementType.BALL_1, type(2, col));
        }
        // Column 6 and row 4 are emptied completely, the rock at (4,6) included.
        for (int row = 0; row < 7; row++) {
            assertEquals(ElementType.BALL_0, type(row, 6));
            assertEquals(ElementType.BALL_0, type(4, row));
        }
        // Nine cells go, three 4s in column 6 and two runs of three in row 4, all without a placed
        // ball, and the score is 1+2+...+9 = 45, the same rule as 1+2+3 for a run of three.
        assertEquals(1 + 2 + 3 + 4 + 5 + 6 + 7 + 8 + 9, score());
    }

    @Test
    public void whenTheFigureFitsNowhereTheGameEndsAndANewOneStarts() {
        start();
        int[][] board = new int[7][7];
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                // A checkerboard of 1s and 2s has no runs; with only (3,3) left empty the
                // four-cell square cannot fit, so the game ends at once.
                board[i][j] = (i + j) % 2 == 0 ? 1 : 2;
            }
        }
        board[3][3] = 0;
        game.restoreGame(state(30, SQUARE, new int[]{1, 2, 3, 4}, MONOMINO, new int[]{5}, board));
        idle(200);

        Settings settings = new Settings(game, "quadrix");
        assertEquals(30, settings.getTotalScore());
        assertEquals(1, settings.getTotalGames());
        assertEquals(30, settings.getHighScore());
        Dialog over = ShadowDialog.getLatestDialog();
        // The game-over dialog shows the restored score of 30 and the figures counter.
        assertTrue(text(over), text(over).contains("Score: 30\nFigures: 5"));

        over.findViewById(R.id.error_close).performClick();
        idle(100);
        assertFalse(over.isShowing());
        assertEquals(0, score());
        for (int i = 0; i < 49; i++) {
            assertEquals(ElementType.BALL_0, type(i / 7, i % 7));
        }

        // The same dead board with 10 points ends a second game: total score 40 over 2 games, high
        // score still 30.
        game.restoreGame(state(10, SQUARE, new int[]{1, 2, 3, 4}, MONOMINO, new int[]{5}, board));
        idle(200);
        assertEquals(40, settings.getTotalScore());
        assertEquals(2, settings.getTotalGames());
        assertEquals(30, settings.getHighScore());
    }
}

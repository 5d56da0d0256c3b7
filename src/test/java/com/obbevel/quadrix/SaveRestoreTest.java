/*
 * Checks that a game survives the activity being recreated: the board, rocks included, the header
 * texts and both figures with their own balls come back in a new activity instance. A state is
 * restored, played or left as is, read, then the activity is recreated through its controller and
 * read again; play must go on from the restored state afterwards.
 */
package com.obbevel.quadrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.obbevel.common.ui.ElementType;
import com.obbevel.quadrix.figure.Figure;

import org.junit.Test;

public class SaveRestoreTest extends GameTest {

    private void recreate() {
        controller.recreate();
        game = controller.get();
        // The recreated activity shows the splash again, so 2100 ms of looper time pass before it
        // is read.
        idle(2100);
    }

    @Test
    public void aRecreatedGameComesBackAsItWasAndPlaysOn() {
        start();
        int[][] board = new int[7][7];
        board[6][6] = -1;
        game.restoreGame(state(0, SQUARE, new int[]{1, 2, 3, 4}, MONOMINO, new int[]{5}, board));
        idle(100);
        traceCurrentFigure(0, 0);
        ElementType[] types = new ElementType[49];
        for (int i = 0; i < 49; i++) {
            types[i] = type(i / 7, i % 7);
        }
        String header = header();
        int[] current = game.currentFigure.toIntArray();
        int[] next = game.nextFigure.toIntArray();
        int nextType = Figure.typeIndex(game.nextFigure, 4);
        Quadrix before = game;

        recreate();

        assertNotSame(before, game);
        for (int i = 0; i < 49; i++) {
            assertEquals(types[i], type(i / 7, i % 7));
        }
        assertEquals(ElementType.ROCK, type(6, 6));
        // Four balls of the square make a score of 4 in the first header line, the figures counter
        // in the second.
        assertEquals("4\nFigures: 6\n", header);
        assertEquals(header, header());
        assertArrayEquals(current, game.currentFigure.toIntArray());
        assertEquals(nextType, Figure.typeIndex(game.nextFigure, 4));
        assertArrayEquals(next, game.nextFigure.toIntArray());

        traceCurrentFigure(3, 3);
        assertEquals(ElementType.BALL_5, type(3, 3));
        // The monomino's ball 5 lands at (3,3) and adds one point to the restored 4.
        assertEquals(5, score());
    }

    @Test
    public void twoFiguresOfOneTypeKeepTheirOwnBalls() {
        start();
        game.restoreGame(state(0, SQUARE, new int[]{1, 2, 3, 4}, SQUARE, new int[]{4, 3, 2, 1}, new int[7][7]));
        idle(100);
        recreate();

        // Each figure saves as triples of two offsets and a ball code; the current square keeps 1,
        // 2, 3, 4 and the next keeps 4, 3, 2, 1 on the same offsets.
        assertArrayEquals(new int[]{0, 0, 1, 1, 0, 2, 0, 1, 3, 1, 1, 4}, game.currentFigure.toIntArray());
        assertArrayEquals(new int[]{0, 0, 4, 1, 0, 3, 0, 1, 2, 1, 1, 1}, game.nextFigure.toIntArray());
    }
}

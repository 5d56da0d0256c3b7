package com.obbevel.common;

import com.obbevel.common.ui.Board;
import com.obbevel.common.ui.ElementTile;

/**
 * A game's score, and the board it counts on; busy while the board is being changed.
 */
public class ScoreCounter {

    private final ObbevelActivity activity;
    private Board board;
    private int score;
    private boolean busy;

    public ScoreCounter(ObbevelActivity activity) {
        this.activity = activity;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    /**
     * Starts over: score 0 and every cell of the board a new tile of the game's default type.
     */
    public void reset() {
        score = 0;
        for (int row = 0; row < board.getRowCount(); row++) {
            for (int col = 0; col < board.getColumnCount(); col++) {
                board.set(row, col, new ElementTile(activity, this, row, col,
                        activity.getDefaultElementType()));
            }
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void addScore(int points) {
        score += points;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Points added to each cleared tile; nothing raises them yet.
     */
    public int getBonus() {
        return 0;
    }
}

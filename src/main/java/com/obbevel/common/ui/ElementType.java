package com.obbevel.common.ui;

/**
 * What a board cell or a figure cell holds. BALL_0 is the empty cell; ROCK joins any run.
 */
public enum ElementType {
    BALL_0, BALL_1, BALL_2, BALL_3, BALL_4, BALL_5, BALL_6, BONUS_1, ROCK, BOMB, SHADOW, TRANS, SELECTION
}

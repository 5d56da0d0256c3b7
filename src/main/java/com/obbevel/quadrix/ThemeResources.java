/*
 * Turns game element types into drawables and sound types into raw resource ids. Each drawable is
 * loaded from the context's resources the first time its type is asked for and kept in a field of
 * this instance. After that, every call for that type returns the same Drawable object. Sounds are
 * not cached, since only an id is returned.
 */
package com.obbevel.quadrix;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obbevel.common.sound.SoundType;
import com.obbevel.common.ui.ElementType;

public class ThemeResources {

    /**
     * Used for every resource lookup, so it must be set before drawableFor is called.
     */
    Context context = null;
    Drawable shadowDrawable = null;
    Drawable spareDrawableB = null;
    Drawable spareDrawableC3 = null;
    Drawable bonus1Drawable = null;
    Drawable spareDrawableE = null;
    Drawable spareDrawableF = null;
    Drawable spareDrawableG2 = null;
    Drawable spareDrawableH = null;
    Drawable spareDrawableI = null;
    Drawable spareDrawableJ = null;
    Drawable spareDrawableK = null;
    Drawable spareDrawableL = null;
    Drawable transDrawable = null;
    Drawable selectionDrawable = null;
    Drawable ball0Drawable = null;
    Drawable ball1Drawable = null;
    Drawable ball2Drawable = null;
    Drawable ball3Drawable = null;
    Drawable ball4Drawable = null;
    Drawable ball5Drawable = null;
    Drawable ball6Drawable = null;
    Drawable spareDrawableV = null;
    Drawable spareDrawableW = null;
    Drawable spareDrawableX = null;
    Drawable spareDrawableY = null;
    Drawable spareDrawableZ = null;
    Drawable rockDrawable = null;
    Drawable spareDrawableUpperB = null;
    Drawable bombDrawable = null;
    Drawable spareDrawableD = null;
    Drawable spareDrawableUpperE = null;
    Drawable spareDrawableUpperF = null;
    Drawable spareDrawableUpperG = null;
    Drawable spareDrawableUpperH = null;
    Drawable spareDrawableUpperI = null;
    Drawable spareDrawableUpperJ = null;
    Drawable spareDrawableUpperK = null;
    Drawable spareDrawableUpperL = null;
    Drawable spareDrawableUpperM = null;
    Drawable spareDrawableUpperN = null;
    Drawable spareDrawableUpperO = null;

    /**
     * Loads nothing here; all drawable fields stay null until the first request for their type.
     */
    public ThemeResources(Context context) {
        super();
        this.context = context;
    }

    /**
     * Each case follows one pattern: if the field is still null, load the drawable and store it,
     * then return the field. So a drawable is loaded once per instance, and callers that share an
     * instance also share its Drawable objects.
     */
    public Drawable drawableFor(ElementType elemType) {
        Drawable cachedDrawable = null;
        switch (elemType) {
            case BONUS_1:
                if (bonus1Drawable == null) {
                    bonus1Drawable = context.getResources().getDrawable(R.drawable.bonus_1);
                }
                cachedDrawable = bonus1Drawable;
                break;
            case BALL_0:
                if (ball0Drawable == null) {
                    ball0Drawable = context.getResources().getDrawable(R.drawable.ball_0);
                }
                cachedDrawable = ball0Drawable;
                break;
            case BALL_1:
                if (ball1Drawable == null) {
                    ball1Drawable = context.getResources().getDrawable(R.drawable.ball_1);
                }
                cachedDrawable = ball1Drawable;
                break;
            case BALL_2:
                if (ball2Drawable == null) {
                    ball2Drawable = context.getResources().getDrawable(R.drawable.ball_2);
                }
                cachedDrawable = ball2Drawable;
                break;
            case BALL_3:
                if (ball3Drawable == null) {
                    ball3Drawable = context.getResources().getDrawable(R.drawable.ball_3);
                }
                cachedDrawable = ball3Drawable;
                break;
            case BALL_4:
                if (ball4Drawable == null) {
                    ball4Drawable = context.getResources().getDrawable(R.drawable.ball_4);
                }
                cachedDrawable = ball4Drawable;
                break;
            case BALL_5:
                if (ball5Drawable == null) {
                    ball5Drawable = context.getResources().getDrawable(R.drawable.ball_5);
                }
                cachedDrawable = ball5Drawable;
                break;
            case BALL_6:
                if (ball6Drawable == null) {
                    ball6Drawable = context.getResources().getDrawable(R.drawable.ball_6);
                }
                cachedDrawable = ball6Drawable;
                break;
            case ROCK:
                if (rockDrawable == null) {
                    rockDrawable = context.getResources().getDrawable(R.drawable.rock);
                }
                cachedDrawable = rockDrawable;
                break;
            case BOMB:
                if (bombDrawable == null) {
                    bombDrawable = context.getResources().getDrawable(R.drawable.bomb);
                }
                cachedDrawable = bombDrawable;
                break;
            // Figure.cellTypeAt returns SHADOW for positions without a cell, so previews load this
            // drawable for their empty squares.
            case SHADOW:
                if (shadowDrawable == null) {
                    shadowDrawable = context.getResources().getDrawable(R.drawable.shadow);
                }
                cachedDrawable = shadowDrawable;
                break;
            case TRANS:
                if (transDrawable == null) {
                    transDrawable = context.getResources().getDrawable(R.drawable.trans);
                }
                cachedDrawable = transDrawable;
                break;
            case SELECTION:
                if (selectionDrawable == null) {
                    selectionDrawable = context.getResources().getDrawable(R.drawable.selection);
                }
                cachedDrawable = selectionDrawable;
                break;

            // Any element type without a case here throws IllegalArgumentException instead of
            // returning null.
            default:
                throw new IllegalArgumentException();
        }
        return cachedDrawable;
    }

    /**
     * Maps a sound type to its raw resource id.
     */
    public int soundResourceFor(SoundType soundType) {
        // A type with no case keeps this 0, which is not a valid resource id.
        int soundResId = 0;
        switch (soundType) {
            case SOUND_STARTUP:
                soundResId = R.raw.game_start;
                break;

            case SOUND_BLOW_ELEM:
                soundResId = R.raw.blow;
                break;

            case SOUND_APPEAR_NEW:
                soundResId = R.raw.fall_down;
                break;

            // Game over and win play the same sound.
            case SOUND_GAME_OVER:
            case SOUND_WIN:
                soundResId = R.raw.gameover;
                break;

        }
        return soundResId;
    }
}

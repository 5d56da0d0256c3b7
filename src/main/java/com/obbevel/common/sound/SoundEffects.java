/*
 * Keeps one SoundPool for the app, rebuilt by init from the game's sound resources, with pool ids
 * stored by SoundType ordinal. play looks a sound up by that ordinal and skips any sound without
 * an id.
 */
package com.obbevel.common.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.obbevel.common.ObbevelActivity;

/**
 * Short sounds, loaded once per game into a SoundPool. A missing or unplayable sound is skipped.
 */
public class SoundEffects {

    private static final SoundEffects instance = new SoundEffects();

    private SoundPool pool;
    private final int[] soundIds = new int[SoundType.values().length];

    public static SoundEffects getInstance() {
        return instance;
    }

    public void init(ObbevelActivity activity) {
        if (pool != null) {
            pool.release();
        }
        // At most four sounds play at once, on the music stream.
        pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (SoundType type : SoundType.values()) {
            int resId = activity.getSoundResource(type);
            // A resource of 0 means the game has no sound of that type, and the 0 stored here
            // makes play skip it.
            soundIds[type.ordinal()] = resId == 0 ? 0 : pool.load(activity, resId, 1);
        }
    }

    /**
     * Plays the SoundType of that ordinal.
     */
    public void play(int type) {
        try {
            if (pool != null && soundIds[type] != 0) {
                // Plays at full volume on both sides, at priority 0, with no loop and at normal
                // rate. An out-of-range ordinal throws, and the catch below handles it.
                pool.play(soundIds[type], 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

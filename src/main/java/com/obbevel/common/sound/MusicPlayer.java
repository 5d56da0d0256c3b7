/*
 * Holds at most one looping MediaPlayer for the whole app, with the application context given in
 * init. play swaps tracks by releasing the current player first, and stop releases it. Any failure
 * leaves the player null, so no music plays.
 */
package com.obbevel.common.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The looping background music. Where the player cannot be made, the game goes on without music.
 */
public class MusicPlayer {

    private static final MusicPlayer instance = new MusicPlayer();

    private Context context;
    private MediaPlayer player;
    private int playing;

    public static MusicPlayer getInstance() {
        return instance;
    }

    public void init(Context context, int resId) {
        stop();
        // Keeps the application context, so this object does not hold the activity past its life.
        this.context = context.getApplicationContext();
    }

    public void play(int resId) {
        // The same track that is already set up is left alone, so a second call does not restart
        // it.
        if (player != null && playing == resId) {
            return;
        }
        stop();
        try {
            player = MediaPlayer.create(context, resId);
            // MediaPlayer.create returns null when it cannot load the resource. In that case no
            // music plays, and the next play tries again.
            if (player != null) {
                playing = resId;
                player.setLooping(true);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }
}

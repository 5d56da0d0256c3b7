/*
 * Logs the player's id and lifetime totals from Settings; reading the id creates one if none is
 * saved.
 */
package com.obbevel.common.tracking;

import android.util.Log;

import com.obbevel.common.settings.Settings;

/**
 * Records the player's standing.
 */
public class TrackingHelper {

    public static void track(Settings settings) {
        Log.i(Tracker.TAG, "user " + settings.getUserId() + " games " + settings.getTotalGames()
                + " score " + settings.getTotalScore());
    }
}

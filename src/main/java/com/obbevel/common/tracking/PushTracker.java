package com.obbevel.common.tracking;

import android.util.Log;

/**
 * Records the pushes that were posted.
 */
public class PushTracker {

    public static void trackPush(Tracker.PushType type) {
        Log.i(Tracker.TAG, "push " + type);
    }
}

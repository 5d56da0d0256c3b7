package com.obbevel.common.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Records the game's events. No analytics service is named, so each event goes to the Android log.
 */
public class Tracker {

    static final String TAG = "Tracker";

    public enum PushType {
        RECORD, INFO
    }

    public Tracker() {
        Log.i(TAG, "tracker created");
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }
}

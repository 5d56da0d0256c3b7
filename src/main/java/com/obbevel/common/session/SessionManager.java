package com.obbevel.common.session;

import android.content.Context;

/**
 * Counts the player's actions in the current session.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private int actions;

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Starts a new session.
     */
    public void init(Context context) {
        actions = 0;
    }

    public void registerAction() {
        actions++;
    }
}

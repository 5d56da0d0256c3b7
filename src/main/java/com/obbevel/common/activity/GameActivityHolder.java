package com.obbevel.common.activity;

import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ScreenContext;

/**
 * Keeps the running game screen and its name, for the parts that are not handed the activity.
 */
public class GameActivityHolder {

    private static final GameActivityHolder instance = new GameActivityHolder();

    private ObbevelActivity activity;
    private String gameName;

    public static void register(ObbevelActivity activity, String gameName) {
        instance.activity = activity;
        instance.gameName = gameName;
    }

    public static GameActivityHolder getInstance() {
        return instance;
    }

    public ScreenContext getScreen() {
        return activity;
    }

    public String getGameName() {
        return gameName;
    }
}

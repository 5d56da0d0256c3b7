package com.obbevel.common.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A question to the record server: what it holds for a game and action.
 */
public class RecordRequest {

    private final String actionUrl;
    private final String gameName;
    private final String action;

    public RecordRequest(String actionUrl, String gameName, String action) {
        this.actionUrl = actionUrl;
        this.gameName = gameName;
        this.action = action;
    }

    /**
     * The action URL with the game and the action as query parameters.
     */
    public String toUrl() throws UnsupportedEncodingException {
        return actionUrl + "?game=" + URLEncoder.encode(gameName, "UTF-8")
                + "&action=" + URLEncoder.encode(action, "UTF-8");
    }
}

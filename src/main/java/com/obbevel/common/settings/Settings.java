/*
 * Reads and writes a game's saved values in its private SharedPreferences. These include the
 * player id, high score, totals, ranks, flags and the record server address. Each setter writes
 * one key with apply, and each getter supplies a default when the key is missing.
 */
package com.obbevel.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbevel.common.R;

import java.util.UUID;

/**
 * A game's saved values, kept in the SharedPreferences of the given name.
 */
public class Settings {

    private final Context context;
    private final SharedPreferences preferences;

    public Settings(Context context, String name) {
        this.context = context;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Shared by the int setters, so each one writes its key the same way.
     */
    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A random id, made on the first call and kept from then on.
     */
    public String getUserId() {
        // When no id is stored yet, one is made and saved. Later calls then return that same id
        // until the preferences are cleared.
        String userId = preferences.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("userId", userId).apply();
        }
        return userId;
    }

    public int getHighScore() {
        return preferences.getInt("highScore", 0);
    }

    public void setHighScore(int highScore) {
        putInt("highScore", highScore);
    }

    public void setHighScoreText(String highScoreText) {
        preferences.edit().putString("highScoreText", highScoreText).apply();
    }

    public int getTotalScore() {
        return preferences.getInt("totalScore", 0);
    }

    public void setTotalScore(int totalScore) {
        putInt("totalScore", totalScore);
    }

    public int getTotalGames() {
        return preferences.getInt("totalGames", 0);
    }

    public void setTotalGames(int totalGames) {
        putInt("totalGames", totalGames);
    }

    public void setRank(int rank) {
        putInt("rank", rank);
    }

    public void setTotalRank(int totalRank) {
        putInt("totalRank", totalRank);
    }

    public boolean isWelcomeShown() {
        return getBoolean("welcomeShown", false);
    }

    public void setWelcomeShown(boolean welcomeShown) {
        putBoolean("welcomeShown", welcomeShown);
    }

    public void setNoAds(boolean noAds) {
        putBoolean("noAds", noAds);
    }

    public boolean isNotificationEnabled() {
        // Notifications count as enabled until the value is saved as false.
        return getBoolean("notifications", true);
    }

    /**
     * The record server's address; by default the one in the action_url string.
     */
    public String getActionUrl() {
        // A stored actionUrl takes precedence, and the resource string is read only when none is
        // saved.
        return preferences.getString("actionUrl", context.getString(R.string.action_url));
    }

    public int getLastRecord() {
        return preferences.getInt("lastRecord", 0);
    }

    public void setLastRecord(int lastRecord) {
        putInt("lastRecord", lastRecord);
    }
}

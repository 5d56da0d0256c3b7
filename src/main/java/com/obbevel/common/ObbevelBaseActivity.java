package com.obbevel.common;

import android.app.Activity;

import com.obbevel.common.settings.Settings;

/**
 * The base of every game screen: it holds the game's settings, which the game assigns.
 */
public abstract class ObbevelBaseActivity extends Activity {

    protected Settings settings;
}

package com.obbevel.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The screen a game runs on: the context its views and dialogs use and the typeface of its texts.
 */
public interface ScreenContext {

    Context getContext();

    Typeface getTypeface();
}

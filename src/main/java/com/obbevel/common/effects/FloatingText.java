/*
 * Places a yellow, shadowed label on the activity's content view, with its left edge at the
 * anchor's centre plus an offset. The label rises by a quarter of the anchor's height while it
 * fades out. After the same duration, a posted task removes the label from the view.
 */
package com.obbevel.common.effects;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short text over a view that rises and fades, then goes away.
 */
public class FloatingText {

    /**
     * A default for the style argument of show.
     */
    public static final int DEFAULT_STYLE = Typeface.BOLD;

    public static void show(Activity activity, View anchor, String text, int style, int textSizeSp,
                            int durationMs, Typeface typeface, int offset) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.YELLOW);
        view.setShadowLayer(3, -1, 2, Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setTypeface(typeface, style);
        int[] anchorPlace = new int[2];
        int[] contentPlace = new int[2];
        anchor.getLocationInWindow(anchorPlace);
        content.getLocationInWindow(contentPlace);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both positions are window coordinates, so subtracting the content's position gives
        // margins inside the content frame. The text starts at the anchor's centre rather than
        // being centred on it.
        params.leftMargin = anchorPlace[0] - contentPlace[0] + anchor.getWidth() / 2 + offset;
        params.topMargin = anchorPlace[1] - contentPlace[1] + anchor.getHeight() / 2;
        content.addView(view, params);

        AnimationSet rise = new AnimationSet(true);
        rise.addAnimation(new TranslateAnimation(0, 0, 0, -anchor.getHeight() / 4f));
        rise.addAnimation(new AlphaAnimation(1, 0));
        rise.setDuration(durationMs);
        // Keeps the faded end state until the view is removed, so the text does not flash back at
        // full opacity.
        rise.setFillAfter(true);
        view.startAnimation(rise);
        // The Handler binds to the calling thread's looper, so show must run on a thread with a
        // looper, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, durationMs);
    }
}

/*
 * A TextView that records every requested text size as its maximum, in pixels. On each layout, it
 * searches one pixel at a time below that maximum for the largest size at which the text fits the
 * content area. The fitted size is applied through the superclass, so the maximum stays unchanged.
 */
package com.obbevel.common.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text starts at the size set and shrinks until it fits the view.
 */
public class AutoResizeTextViewNew extends TextView {

    private float maxTextSize;

    public AutoResizeTextViewNew(Context context) {
        this(context, null);
    }

    public AutoResizeTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts from the size set in XML or the default, which getTextSize gives in pixels.
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Converts the requested size to pixels so that it can be compared with getTextSize and
        // the paint sizes.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width > 0 && height > 0) {
            float size = fittingSize(width, height);
            // Sets a size only when it differs. The re-layout this triggers then finds the same
            // size and stops.
            if (size != getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    /**
     * The largest size, one pixel at a time below the size set, at which the text fits; found by
     * halving the range, as the text is laid out anew for each size tried.
     */
    private float fittingSize(int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        int low = 0;
        // The search finds the smallest step down that fits. With a maximum of 40 where 30 is the
        // largest fit, the steps settle at 10 and return 30. When nothing fits, it returns 1.
        int high = (int) Math.ceil(maxTextSize - 1);
        while (low < high) {
            int middle = (low + high) / 2;
            if (fits(paint, maxTextSize - middle, width, height)) {
                high = middle;
            } else {
                low = middle + 1;
            }
        }
        return maxTextSize - low;
    }

    private boolean fits(TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        // For a single-line view, the whole text must also fit the width unwrapped, because the
        // StaticLayout would wrap it and pass the height test.
        boolean fitsLine = getMaxLines() > 1 || paint.measureText(getText().toString()) <= width;
        return layout.getHeight() <= height && fitsLine && layout.getLineCount() <= getMaxLines();
    }
}

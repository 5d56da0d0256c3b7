package com.obbevel.common.dialog;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Sizes shared by the dialogs.
 */
public class DialogLayouts {

    /**
     * The dialog button: a third of the screen wide, centred under the text.
     */
    public static LinearLayout.LayoutParams getButtonLayoutParams(DisplayMetrics metrics) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels / 3,
                metrics.widthPixels / 8);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = metrics.widthPixels / 40;
        return params;
    }
}

package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Chartboost ad network, which cannot be had here. It serves no real ads: a
 * banner and an interstitial are each a plain placeholder showing the word "Ad".
 */
public class Chartboost {

    private static Activity activity;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
    }

    public static View newBanner(Context context, String location) {
        return placeholder(context, 24);
    }

    /**
     * Shows a full-screen placeholder over the started activity; a touch closes it.
     */
    public static void showInterstitial(String location) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = placeholder(activity, 48);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(ad);
        dialog.show();
    }

    private static TextView placeholder(Context context, int textSizeSp) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextSize(textSizeSp);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}

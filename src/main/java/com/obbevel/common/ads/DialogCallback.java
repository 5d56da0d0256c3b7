package com.obbevel.common.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.obbevel.common.ObbevelActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ad network's banner and interstitials while ads are on, around the game's dialogs
 * and menu; nothing once "no ads" is bought.
 */
public class DialogCallback {

    private final Activity activity;
    private final String bannerUnit;
    private final List<String> interstitialUnits = new ArrayList<String>();
    private int nextUnit;
    private View banner;
    private boolean dialogShown;

    public DialogCallback(Activity activity, String bannerUnit, String interstitialUnit) {
        this.activity = activity;
        this.bannerUnit = bannerUnit;
        interstitialUnits.add(interstitialUnit);
    }

    /**
     * One more interstitial unit; the interstitials take the units in turn.
     */
    public void addAdUnit(String unit) {
        interstitialUnits.add(unit);
    }

    public void attachBanner(RelativeLayout layout) {
        if (isAdFree()) {
            return;
        }
        banner = Chartboost.newBanner(activity, bannerUnit);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(banner, params);
    }

    public void showAd() {
        if (isAdFree()) {
            return;
        }
        Chartboost.showInterstitial(interstitialUnits.get(nextUnit));
        nextUnit = (nextUnit + 1) % interstitialUnits.size();
    }

    public boolean isAdFree() {
        return ObbevelActivity.noAds;
    }

    /**
     * True while ads are on.
     */
    public boolean isActive() {
        return !isAdFree();
    }

    public void onMenuClick() {
        showAd();
    }

    public void onDialogShown() {
        dialogShown = true;
    }

    /**
     * Called on cancel and on dismiss alike: one interstitial a closed dialog.
     */
    public void onDialogClosed() {
        if (dialogShown) {
            dialogShown = false;
            showAd();
        }
    }

    public void onPurchaseCompleted() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}

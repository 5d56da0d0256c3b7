/*
 * Follows the ads through a started game: the banner in the ad layout, the menu icon with its ad
 * mark and the interstitial dialogs counted by their text. Each test starts from no ads and an
 * empty billing stub, reset by the base class, then either plays on with ads, buys the "no_ads"
 * item through the wallet stub, or starts with that item already owned. Counts of interstitials
 * are cumulative over all dialogs shown in the test, so each assertion depends on the steps before
 * it.
 */
package com.obbevel.quadrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.appcoins.billing.AppcoinsBilling;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.billing.ObbevelBillingActivity;
import com.obbevel.common.settings.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends GameTest {

    private static int interstitials() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts as an interstitial only when its whole text is one TextView reading
            // "Ad".
            count += text(dialog).equals("Ad\n") ? 1 : 0;
        }
        return count;
    }

    private String banner() {
        return text(game.findViewById(R.id.adLayout));
    }

    private int menuIcon() {
        return shadowOf(game.menuButton.getBackground()).getCreatedFromResId();
    }

    @Test
    public void adsShowUntilNoAdsIsBought() {
        start();
        assertEquals("Ad\n", banner());
        assertEquals(R.drawable.b_menu_ad, menuIcon());
        // One interstitial is shown at start; opening the menu adds a second and choosing a new
        // game two more, giving 4.
        assertEquals(1, interstitials());

        game.menuButton.performClick();
        idle(10);
        assertEquals(2, interstitials());
        chooseFromMenu(R.string.menu_new_game);
        assertEquals(4, interstitials());

        int[][] full = new int[7][7];
        for (int i = 0; i < 49; i++) {
            // Fills the board in a checkerboard of balls 1 and 2, so no run forms and the square
            // figure has no free two-by-two space, which ends the game.
            full[i / 7][i % 7] = 1 + (i / 7 + i % 7) % 2;
        }
        game.restoreGame(state(3, SQUARE, new int[]{1, 2, 3, 4}, MONOMINO, new int[]{1}, full));
        idle(200);
        Dialog gameOver = ShadowDialog.getLatestDialog();
        gameOver.cancel();
        idle(10);
        // Cancelling the game-over dialog brings the fifth interstitial.
        assertEquals(5, interstitials());
    }

    @Test
    public void removeAdsAsksTheWalletAndABoughtItemEndsTheAds() {
        start();
        chooseFromMenu(R.string.menu_remove_ads);
        String userId = new Settings(game, "quadrix").getUserId();
        assertEquals("no_ads", AppcoinsBilling.lastBuyRequest.getString("sku"));
        // The buy request's payload must end with the user's id, appended as "&payload=" plus that
        // id.
        assertTrue(AppcoinsBilling.lastBuyRequest.getString("payload").endsWith("&payload=" + userId));
        assertNull(shadowOf(game).getLastIntentSenderRequest());
        assertFalse(ObbevelActivity.noAds);

        // Answers the billing request as the wallet would, with purchase data naming the "no_ads"
        // product.
        shadowOf(game).callOnActivityResult(ObbevelBillingActivity.RC_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"order_id\":\"1\",\"productId\":\"no_ads\",\"price\":\"1.0\"}"));
        idle(10);
        assertTrue(ObbevelActivity.noAds);
        assertTrue(game.getSharedPreferences("quadrix", 0).getBoolean("noAds", false));
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.adLayout)).getChildCount());

        int shown = interstitials();
        chooseFromMenu(R.string.menu_new_game);
        // After the purchase a new game shows no further interstitial, the fourth menu item is
        // hidden and the plain menu icon returns.
        assertEquals(shown, interstitials());
        assertFalse(shadowOf(game).getOptionsMenu().getItem(3).isVisible());
        assertEquals(R.drawable.b_menu, menuIcon());
    }

    @Test
    public void anOwnedNoAdsItemIsRestoredAtStart() {
        // Marks the item as owned before the activity exists, so the restore at start turns ads
        // off before any banner or interstitial appears.
        AppcoinsBilling.addOwnedItem("no_ads");
        start();

        assertTrue(ObbevelActivity.noAds);
        assertEquals("", banner());
        assertEquals(R.drawable.b_menu, menuIcon());
        assertEquals(0, interstitials());
    }
}

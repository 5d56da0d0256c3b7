package com.appcoins;

import android.content.Context;
import android.content.ServiceConnection;
import android.util.Log;

import com.appcoins.sdk.billing.helpers.WalletUtils;

/**
 * Stand-in for the AppCoins SDK's helpers around the wallet's billing service.
 */
public class util {

    public static String getBillingServicePackageProxy() {
        return "com.appcoins.wallet";
    }

    /**
     * Unbinds only what was bound: with no wallet nothing was.
     */
    public static void unbindServiceProxyWallet(Context context, ServiceConnection connection) {
        if (WalletUtils.hasWalletInstalled()) {
            context.unbindService(connection);
        }
    }

    public static void addEventPurchaseIntent(String packageName, String sku) {
        Log.i("AppCoins", "purchase intent " + packageName + " " + sku);
    }
}

package com.appcoins.sdk.billing.helpers;

/**
 * Stand-in for the AppCoins SDK's wallet check: no wallet is installed here.
 */
public class WalletUtils {

    public static boolean hasWalletInstalled() {
        return false;
    }
}

package com.appcoins.sdk.billing.helpers;

import android.os.IBinder;

import com.appcoins.billing.AppcoinsBilling;

/**
 * Stand-in for the AppCoins SDK's binder helper: any binder gives the unpaid billing stand-in.
 */
public class AppcoinsBillingStubHelper {

    public static class Stub {

        public static AppcoinsBilling asInterface(IBinder service) {
            return new AppcoinsBilling();
        }
    }
}

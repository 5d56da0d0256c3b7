package com.appcoins.sdk.billing.helpers;

import android.os.Binder;

/**
 * Stand-in for the AppCoins SDK's binder used when no wallet is installed.
 */
public class IBinderWalletNotInstalled extends Binder {
}

/*
 * Binds to an in-app billing service when the activity is created, and once connected reads the
 * price of the single "no_ads" item and restores purchases the user already owns. When no wallet
 * is installed, the bind step skips binding and hands an IBinderWalletNotInstalled binder straight
 * to the shared connection callback. The billingService field is set in onServiceConnected and
 * cleared on disconnect, and it gates buyNoAds and querySkuDetails. A purchase started by buyNoAds
 * comes back through onActivityResult under RC_REQUEST. Both that path and restorePurchases set
 * the no-ads flag on ObbevelActivity and in settings, then post the listener's onPurchaseCompleted
 * through a Handler.
 */
package com.obbevel.common.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.appcoins.billing.AppcoinsBilling;
import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;
import com.appcoins.sdk.billing.helpers.IBinderWalletNotInstalled;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.appcoins.util;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ObbevelBaseActivity;
import com.obbevel.common.ads.DialogCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObbevelBillingActivity extends ObbevelBaseActivity {
    /**
     * These are static, so every instance shares one item list and one query bundle. The static
     * block builds them once, so querySkuDetails always sends ITEM_ID_LIST containing just
     * "no_ads".
     */
    public static ArrayList<String> itemIds = new ArrayList<String>();
    public static Bundle itemBundle = new Bundle();
    static {
        itemIds.add("no_ads");
        itemBundle.putStringArrayList("ITEM_ID_LIST", itemIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent serviceIntent = new Intent("com.appcoins.wallet.iab.action.BIND");
        serviceIntent.setPackage(util.getBillingServicePackageProxy());
        // Binding goes through bindServiceProxyWallet rather than bindService directly, so that a
        // missing wallet still ends in onServiceConnected.
        bindServiceProxyWallet(this, serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding is skipped while billingService is null, that is, before any connection
        // arrived or after a disconnect.
        if (billingService != null) {
            util.unbindServiceProxyWallet(this, serviceConnection);
        }
    }


    protected AppcoinsBilling billingService;

    /**
     * Assigned by each instance's field initializer, so it holds the connection of the most
     * recently constructed activity. startWalletWhenNotInstalled calls through this reference
     * because it is static and has no instance.
     */
    private static volatile ServiceConnection appCoinsServiceConnection;

    /**
     * Builds the address URI for the purchase. A null or empty payload leaves off the payload
     * part; a payload "abc" gives "...?address=YOUR_APPCOINS_WALLET_ADDRESS&payload=abc".
     */
    private static String appendPayload(String payload) {
        if (payload == null || payload.isEmpty()) {
            return "appcoins://appcoins.io?address=" + "YOUR_APPCOINS_WALLET_ADDRESS";
        }

        return "appcoins://appcoins.io?address=" + "YOUR_APPCOINS_WALLET_ADDRESS"
                + "&payload=" + payload;
    }

    /**
     * Field initializers run before onCreate, so the static reference is already set when onCreate
     * binds.
     */
    ServiceConnection serviceConnection = appCoinsServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName serviceName) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName serviceName, IBinder service) {
            // The price query runs before the restore inside one try. If querySkuDetails throws,
            // restorePurchases is not reached, and the exception is only logged.
            billingService = AppcoinsBillingStubHelper.Stub.asInterface(service);
            try {
                querySkuDetails();
                restorePurchases();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Returns true when no wallet is installed, as if binding had succeeded. Otherwise it returns
     * bindService's result, and false if any exception is thrown.
     */
    private static boolean bindServiceProxyWallet(Context context, Intent intent,
                                                  ServiceConnection serviceConnection, int flags) {
        boolean result = false;
        try {
            if (!WalletUtils.hasWalletInstalled()) {
                result = true;
                startWalletWhenNotInstalled();
            } else {
                result = context.bindService(intent, serviceConnection, flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }

    private static void startWalletWhenNotInstalled() {
        final ComponentName component = new ComponentName("", "");
        IBinderWalletNotInstalled binder = new IBinderWalletNotInstalled();
        // The call is synchronous, so billingService is set and the query and restore both run
        // inside onCreate, before bindServiceProxyWallet returns.
        appCoinsServiceConnection.onServiceConnected(component, binder);
    }

    public static final int RC_REQUEST = 1001;
    protected DialogCallback purchaseListener;

    public void buyNoAds(){

        try {
            if(billingService != null){
                String packageName = getPackageName();
                // Uses billing API version 3 and item type "inapp". The payload comes from the
                // subclass through appendPayload. The purchase-intent event is logged as soon as
                // the bundle is returned, whether or not it holds an intent.
                Bundle buy = billingService.getBuyIntent(3, packageName, "no_ads", "inapp" ,
                        appendPayload(getDeveloperPayload()));
                    util.addEventPurchaseIntent(packageName, "no_ads");

                PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                if (pendingIntent != null){
                    // The result comes back to onActivityResult under RC_REQUEST. The fill-in
                    // intent is empty and all flag masks are zero.
                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                            RC_REQUEST,
                            new Intent(),
                            Integer.valueOf(0),
                            Integer.valueOf(0),
                            Integer.valueOf(0));
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Subclasses supply the payload for each purchase. It may be null or empty, in which case
     * appendPayload omits it.
     */
    public abstract String getDeveloperPayload();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Only handles results from buyNoAds that carry data. Success is decided by resultCode ==
        // RESULT_OK alone.
        if (requestCode == RC_REQUEST && data != null) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {

                // Sets both the in-memory flag and the stored setting before the listener is
                // notified.
                ObbevelActivity.noAds = true;
                settings.setNoAds(true);

                // Posting defers the listener until after onActivityResult returns, on the looper
                // of the calling thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        if(purchaseListener != null){
                            purchaseListener.onPurchaseCompleted();
                        }

                    }
                });

                try {
                    // Any parse failure, including a null purchaseData, is caught and logged. By
                    // then the no-ads flag has already been set.
                    JSONObject jsonObject = new JSONObject(purchaseData);
                    String orderId = jsonObject.getString("order_id");
                    String productId = jsonObject.getString("productId");
                    Double price = Double.valueOf(Double.parseDouble(jsonObject.getString("price")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stays null until a query returns a "no_ads" entry.
     */
    public String price = null;
    public void querySkuDetails() throws RemoteException, JSONException {
        if (billingService != null) {
            // Entries are read only when RESPONSE_CODE is 0. If several entries are "no_ads", the
            // last one sets price. A malformed entry throws JSONException to the caller.
            Bundle details = billingService.getSkuDetails(3, getPackageName(), "inapp", itemBundle);
            if (details != null && details.getInt("RESPONSE_CODE") == 0) {
                ArrayList skuDetails = details.getStringArrayList("DETAILS_LIST");
                if (skuDetails != null) {
                    Iterator detailsIntent = skuDetails.iterator();
                    while (detailsIntent.hasNext()) {
                        String thisResponse = (String) detailsIntent.next();
                        JSONObject object = new JSONObject(thisResponse);
                        String skuToDetail = object.getString("productId");
                        String detail = object.getString("price");
                        if (skuToDetail.equals("no_ads")) {
                            price = detail;
                        }
                    }
                }
            }
        }
    }

    protected void restorePurchases(){
        try {
            // A null continuation token asks for the first page of owned items.
            Bundle purchases = billingService.getPurchases(3, getPackageName(), "inapp", null);
            if (purchases.getInt("RESPONSE_CODE") == 0) {
                ArrayList ownedSkus = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                String continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
                if (purchaseDataList != null && signatureList != null && ownedSkus != null) {
                    // The three lists are read as parallel lists by the same index, with the loop
                    // bounded by the size of purchaseDataList.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = (String) purchaseDataList.get(i);
                        String signature = (String) signatureList.get(i);
                        String sku = (String) ownedSkus.get(i);
                        // Each "no_ads" entry sets the flag and posts one listener call, so
                        // duplicate entries notify more than once.
                        if (sku.equals("no_ads")) {
                            ObbevelActivity.noAds = true;
                            settings.setNoAds(true);
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (purchaseListener != null) {
                                        purchaseListener.onPurchaseCompleted();
                                    }

                                }
                            });
                        }

                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

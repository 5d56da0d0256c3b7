package com.appcoins.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the AppCoins wallet's billing service. No wallet is installed here, so it answers
 * unpaid: no SKU details, no buy intent, and only the purchases a test itself adds.
 */
public class AppcoinsBilling {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final ArrayList<String> owned = new ArrayList<String>();
    /**
     * The last buy request: its SKU under "sku" and its payload under "payload".
     */
    public static Bundle lastBuyRequest;

    /**
     * For tests only: the wallet then reports the item as bought.
     */
    public static void addOwnedItem(String sku) {
        owned.add(sku);
    }

    public static void clear() {
        owned.clear();
        lastBuyRequest = null;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) throws RemoteException {
        lastBuyRequest = new Bundle();
        lastBuyRequest.putString("sku", sku);
        lastBuyRequest.putString("payload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return answer;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
            throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return answer;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type,
                               String continuationToken) throws RemoteException {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String sku : owned) {
            data.add("{\"productId\":\"" + sku + "\"}");
            signatures.add("");
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }
}

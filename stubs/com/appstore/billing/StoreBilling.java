/*
 * Stand-in for the app store's in-app billing (the real store can't be reached here). It knows no
 * product, so it has no price for any, and it answers every purchase unpaid unless a test's own
 * call to setPaid marks that product paid.
 */
package com.appstore.billing;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class StoreBilling {
    private static final String TAG = "StoreBilling";
    private static final Set<String> paidProducts = new HashSet<>();

    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean paid);
    }

    /** The price the store shows for a product, or null for a product it doesn't know. */
    public static String getPrice(String productId) {
        return null;
    }

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        boolean paid = paidProducts.contains(productId);
        Log.i(TAG, "purchase " + productId + (paid ? " paid" : " unpaid"));
        listener.onPurchaseFinished(productId, paid);
    }

    /** For tests: marks a product paid (or, with false, unpaid again). */
    public static void setPaid(String productId, boolean paid) {
        if (paid) {
            paidProducts.add(productId);
        } else {
            paidProducts.remove(productId);
        }
    }
}

package com.ixtafen.learn_to_draw.utils.billing;

import android.app.Activity;

import com.appstore.billing.StoreBilling;

/**
 * The app's side of the store's billing: the products' prices and their purchase.
 */
public class BillingHelper {

    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    /** The product, or null while the store doesn't know it. */
    public ProductInfo getProduct(String productId) {
        String price = StoreBilling.getPrice(productId);
        return price == null ? null : new ProductInfo(price);
    }

    public void purchase(Activity activity, String productId, final PurchaseListener listener) {
        StoreBilling.purchase(activity, productId, new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String productId, boolean paid) {
                listener.onPurchaseFinished(paid);
            }
        });
    }
}

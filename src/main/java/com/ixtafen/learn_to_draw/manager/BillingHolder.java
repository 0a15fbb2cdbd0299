/*
 * Creates one BillingHelper on the first call and returns that same instance on every later call.
 */
package com.ixtafen.learn_to_draw.manager;

import com.ixtafen.learn_to_draw.utils.billing.BillingHelper;

/**
 * Holds the app's one BillingHelper.
 */
public class BillingHolder {
    private static BillingHelper billingHelper;

    public static BillingHelper getBillingHelper() {
        if (billingHelper == null) {
            billingHelper = new BillingHelper();
        }
        return billingHelper;
    }
}

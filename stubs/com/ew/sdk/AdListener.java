/* Stand-in for the ad SDK's ad callbacks (the real SDK can't be had here): empty defaults. */
package com.ew.sdk;

import com.ew.sdk.data.AdBase;

public class AdListener {
    public void onAdLoadSucceeded(AdBase adBase) {
    }

    public void onAdNoFound(AdBase adBase) {
    }

    public void onAdError(AdBase adBase, String message, Exception e) {
    }

    public void onAdClosed(AdBase adBase) {
    }

    public void onAdViewEnd(AdBase adBase) {
    }
}

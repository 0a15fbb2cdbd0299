/*
 * Stand-in for the ad SDK's entry point (the real SDK can't be had here). No ad is ever filled:
 * interstitials are only logged, and a rewarded video or native ad is ready only after a test's own
 * call to setVideoReady / setNativeReady, and a ready video fails to play only after setVideoFails.
 * Online parameters are null unless setOnlineParam sets them.
 */
package com.ew.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SDKAgent {
    private static final String TAG = "SDKAgent";
    private static final Map<String, String> onlineParams = new HashMap<>();
    private static boolean videoReady;
    private static boolean videoFails;
    private static boolean nativeReady;
    private static AdListener adListener;

    public static void setUntiyZoneId(String zoneId) {
        Log.i(TAG, "unity zone " + zoneId);
    }

    public static void setTransparentNavBar(boolean transparent) {
        Log.i(TAG, "transparent nav bar " + transparent);
    }

    public static void setHomeShowInterstitial(boolean show) {
        Log.i(TAG, "home interstitial " + show);
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        Log.i(TAG, "task listener set");
    }

    public static void showInterstitial(Activity activity, String place) {
        Log.i(TAG, "no interstitial filled for " + place);
    }

    public static String getOnlineParam(String key) {
        return onlineParams.get(key);
    }

    /** For tests: sets (or, with null, clears) an online parameter. */
    public static void setOnlineParam(String key, String value) {
        if (value == null) {
            onlineParams.remove(key);
        } else {
            onlineParams.put(key, value);
        }
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static boolean hasVideo() {
        return videoReady;
    }

    /** For tests: makes a rewarded video ready (or not). */
    public static void setVideoReady(boolean ready) {
        videoReady = ready;
    }

    /** For tests: makes a ready video fail to play (or not). */
    public static void setVideoFails(boolean fails) {
        videoFails = fails;
    }

    /** Plays the ready video, if any: it is used up and reports onAdClosed, or onAdError if it fails. */
    public static void showVideo() {
        if (!videoReady) {
            Log.i(TAG, "no video filled");
            return;
        }
        videoReady = false;
        if (adListener != null) {
            if (videoFails) {
                adListener.onAdError(null, "video failed to play", null);
            } else {
                adListener.onAdClosed(null);
            }
        }
    }

    public static boolean hasNative() {
        return nativeReady;
    }

    /** For tests: makes a native ad ready (or not). */
    public static void setNativeReady(boolean ready) {
        nativeReady = ready;
    }

    public static void showNative(Activity activity, int width, int height, int x, int y) {
        Log.i(TAG, "native " + width + "x" + height + " at " + x + "," + y);
    }

    public static void hideNative(Activity activity) {
        Log.i(TAG, "native hidden");
    }
}

/*
 * Stand-in for the analytics SDK's agent (the real SDK can't be had here), with the members its
 * callers use: setEnabled switches recording on, onResume / onPause a page shown or left, onEvent
 * an event. Each only logs what it would record.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "Analytics";

    public static void setEnabled(boolean enabled) {
        Log.i(TAG, "recording " + enabled);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }
}

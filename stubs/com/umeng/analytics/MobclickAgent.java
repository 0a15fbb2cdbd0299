/*
 * Stand-in for the analytics SDK's agent (the real SDK can't be had here), under the names its
 * callers use: a(Context) a page paused, b(Context) a page resumed, a / onEvent an event. Each
 * only logs what it would record.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    static final String TAG = "Analytics";

    public static void a(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void b(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void a(Context context, String event) {
        onEvent(context, event);
    }

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }
}

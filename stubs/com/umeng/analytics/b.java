/*
 * Stand-in for the analytics SDK's second entry point (the real SDK can't be had here), under the
 * names its callers use: a(boolean) switches recording on, a(Context, String) an event,
 * a(Context) a page paused, b(Context) a page resumed. Each only logs what it would record.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class b {
    public static void a(boolean enabled) {
        Log.i(MobclickAgent.TAG, "recording " + enabled);
    }

    public static void a(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void a(Context context) {
        MobclickAgent.a(context);
    }

    public static void b(Context context) {
        MobclickAgent.b(context);
    }
}

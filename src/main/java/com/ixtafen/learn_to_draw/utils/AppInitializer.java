/*
 * Prepares app-wide state at startup. init does its work only in the process named after the
 * package: it stores the application, activates Facebook app events, configures the ad SDK, picks
 * an ad height from the screen height, copies stored flags into AppConfig and records the first
 * and current version codes. setupAnalytics turns Umeng analytics on or off for each activity.
 * fetchOnlineParams copies string switches from SDKAgent's online parameters into AppConfig, and
 * its unlock step depends on the value init left in AppConfig.unlockAll.
 */
package com.ixtafen.learn_to_draw.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.TaskActiveListener;
import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.AppConfig;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AppInitializer {
    public static void init(MyApplication context, String channelId) {
        // Other processes of the same app fail this check and return with AppConfig and the SDKs
        // untouched.
        if (isMainProcess(context)) {
            MyApplication.setInstance(context);
            AppEventsLogger.activateApp(context);
            SDKAgent.setUntiyZoneId("rewardedVideo");
            SDKAgent.setTransparentNavBar(true);
            SDKAgent.setHomeShowInterstitial(false);
            SDKAgent.setTaskActivedListener(new TaskActiveListener() {
                @Override
                public void onReward(Context context, int rewardNum) {

                }
            });

            // getDimension converts each threshold to pixels for the current density, so it
            // compares with heightPixels in the same unit; the first threshold the height does not
            // exceed picks the ad height, and screens taller than dimen_720dp get
            // adv_height_sw720.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int px = dm.heightPixels;
            if (px <= context.getResources().getDimension(R.dimen.dimen_400dp)) {
                AppConfig.advHeight = context.getResources().getDimension(R.dimen.adv_height);
            } else if (px <= context.getResources().getDimension(R.dimen.dimen_720dp)) {
                AppConfig.advHeight = context.getResources().getDimension(R.dimen.adv_height_sw400);
            } else {
                AppConfig.advHeight = context.getResources().getDimension(R.dimen.adv_height_sw720);
            }

            //初始化变量
            SharedPreferences prefs = PrefsUtils.getPrefs(context);
            AppConfig.noAd = prefs.getBoolean("noAD", false);
            // -1 means no unlock value has been stored yet; fetchOnlineParams queries the online
            // unlock_all switch only while the field still holds -1.
            AppConfig.unlockAll = prefs.getInt("unlock_all", -1);

            //全部解锁
            AppConfig.unlockAll = 1;

            int versionCode = AppUtils.getVersionCode(context, context.getPackageName());
            AppConfig.versionName = AppUtils.getVersionName(context, context.getPackageName());
            // lastVersion is the version code recorded at the last start, firstVersion the
            // install's first one.
            int lastVersion = prefs.getInt("currentVersion", 0); //原来的preferences中存的是currentVersion
            int firstVersion = prefs.getInt("firstVersion", 0);   //原来的preferences中存的是firstVersion
            // Preferences are rewritten only when the version code changed. Example: the first
            // start of version 12 reads 0 and 0, sets firstVersion to 12 and stores 12 and 12; a
            // later upgrade to 13 keeps firstVersion 12 and stores currentVersion 13. A downgrade
            // never sets firstVersion.
            if (versionCode != lastVersion) {
                if (versionCode > lastVersion && firstVersion == 0) {
                    firstVersion = versionCode;
                }
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("firstVersion", firstVersion);
                edit.putInt("currentVersion", versionCode);
                edit.commit();
            }
            AppConfig.firstVersion = firstVersion;
            AppConfig.currentVersion = versionCode;
        }
    }

    /**
     * Analytics is disabled when AppUtils.isDebug reports a debug build; onResume starts Umeng's
     * session timing for this activity, which Umeng pairs with a matching onPause call.
     */
    public static void setupAnalytics(Activity activity) {
        //umeng
        MobclickAgent.setEnabled(!AppUtils.isDebug(activity));
        MobclickAgent.onResume(activity);
    }

    public static void fetchOnlineParams(Context context) {
        int showAllAdVersion = 0;
        try {
            // A missing or non-numeric value makes parseInt throw NumberFormatException and leaves
            // 0, so the version check below never disables ads.
            showAllAdVersion = Integer.parseInt(SDKAgent.getOnlineParam("show_all_ad_bellow_version_code"));
        } catch (NumberFormatException e) {}

        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The online value is saved through PrefsUtils, so later starts read 0 or 1 from
        // preferences instead of -1.
        if (AppConfig.unlockAll == -1) {
            AppConfig.unlockAll = "1".equals(SDKAgent.getOnlineParam("unlock_all")) ? 1 : 0;
            PrefsUtils.putInt(context, "unlock_all", AppConfig.unlockAll);
        }
        // An online switch counts as on only for the exact string "1"; null or any other value
        // means off.
        AppConfig.switchVideoAd = "1".equals(SDKAgent.getOnlineParam("switch_video_ad"));
        //这里判断控制广告的开关
        if (showAllAdVersion > versionCode) {
            // Example: threshold 20 and installed versionCode 15 give 20 > 15, so banner and list
            // ads are turned off; allAdEnabled is not changed on this path.
            AppConfig.bannerAdEnabled = false;
            AppConfig.listAdEnabled = false;
        } else {
            // When switch_master_ad is not "1", every ad type is enabled; when it is "1", each
            // type follows its own switch, where "1" turns that type off.
            if (!"1".equals(SDKAgent.getOnlineParam("switch_master_ad"))) {
                AppConfig.allAdEnabled = true;
                AppConfig.bannerAdEnabled = true;
                AppConfig.listAdEnabled = true;
            } else {
                AppConfig.bannerAdEnabled = !"1".equals(SDKAgent.getOnlineParam("switch_banner_ad"));
                AppConfig.listAdEnabled = !"1".equals(SDKAgent.getOnlineParam("switch_list_ad"));
            }
        }
    }

    /**
     * check is main process.
     */
    private static boolean isMainProcess(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Matches this pid to a process named exactly like the package. A missing or empty process
        // list gives false.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                if (ctx.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}

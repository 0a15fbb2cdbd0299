package com.ixtafen.learn_to_draw;

/**
 * App-wide switches and state, set by AppInitializer at start and by the screens.
 */
public class AppConfig {
    /** Height of the banner slot, from the dimens AppInitializer picks by screen height. */
    public static float advHeight;
    /** Ads removed by a purchase (kept in prefs as "noAD"). */
    public static boolean noAd;
    public static boolean adSuppressed;
    /** Set by a save that should show the rating dialog before the share screen. */
    public static boolean adRequested;
    public static boolean isVip;
    public static boolean switchVideoAd;
    public static boolean bannerAdEnabled;
    public static boolean listAdEnabled;
    public static boolean allAdEnabled;
    /** -1 not fetched yet, 0 locked pictures stay locked, 1 everything unlocked. */
    public static int unlockAll = -1;
    public static int firstVersion;
    public static int currentVersion;
    public static String versionName;
    /** Time of the last interstitial, shared by the screens to space them. */
    public static long lastAdTime;
}

/*
 * Shares a PNG file to a chosen social app or to any app that accepts it. share maps a button id
 * to a target package and a not-installed message, logging a Umeng event first. shareToApp wraps
 * the file in a FileProvider content URI, narrows the send intent to the first matching handler
 * when a package is given, and then opens a chooser or shows the toast.
 */
package com.ixtafen.learn_to_draw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ixtafen.learn_to_draw.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 分享工具类
 */

public class ShareHelper {

    /**
     * An id that matches no case does nothing and logs no event.
     */
    public static void share(int viewId, Context context, String imagePath) {
        switch (viewId){
            case R.id.share_fb:// facebook
                MobclickAgent.onEvent(context, "share_fb");
                shareToApp("com.facebook.katana", R.string.facebook_not_install, context, imagePath);
                break;
            case R.id.share_google:// google +
                MobclickAgent.onEvent(context, "share_google");
                shareToApp("com.google.android.apps.plus", R.string.google_not_install, context, imagePath);

                break;
            case R.id.share_ins://INS
                MobclickAgent.onEvent(context, "share_ins");
                shareToApp("com.instagram.android", R.string.ins_not_install, context, imagePath);
                break;
            case R.id.share_twi://TWI
                MobclickAgent.onEvent(context, "share_twi");
                shareToApp("com.twitter.android", R.string.twi_not_install, context, imagePath);
                break;
            case R.id.share_more://MORE
                MobclickAgent.onEvent(context, "share_more");
                // A null package skips handler matching, so the chooser lists every app that
                // accepts image/png.
                shareToApp(null, 0, context, imagePath);
                break;
        }
    }

    /**
     * 分享到一个具体的app
     */
    private static void shareToApp(String packageName, int notInstalledToastResId, Context context, String imagePath) {
        // 分享的内容
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        // The authority string must match a FileProvider declared in the manifest, and the file
        // must lie under one of its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getResources().getString(R.string
                .authorities), new File(imagePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        boolean installed = true;
        if (packageName != null) {
            installed = false;
            // 查询所有符合shareIntent的activity resolveinfo
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfo) {
                    String appPackage = resolveInfo.activityInfo.packageName;
                    // Matching is a substring test on the lowercased package name or activity
                    // class name, and the first handler that matches wins.
                    if (appPackage.toLowerCase().contains(packageName)
                            || resolveInfo.activityInfo.name.toLowerCase().contains
                            (packageName)) {
                        // Restricting the intent to one package makes the chooser offer only that
                        // app.
                        shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                        installed = true;
                        break;
                    }
                }
            }
        }
        // installed is false only when a specific package was asked for and no handler matched.
        if (!installed) {
            Toast.makeText(context, notInstalledToastResId, Toast.LENGTH_SHORT).show();
        } else {
            String dialogTitle = context.getResources().getString(R.string.share_msg);
            context.startActivity(Intent.createChooser(shareIntent, dialogTitle));
        }
    }
}

/*
 * Checks a runtime permission and, if it is not granted, starts the system request and returns
 * false at once; the user's answer arrives later in the activity's onRequestPermissionsResult with
 * the given request code, which is 0 for storage.
 */
package com.ixtafen.learn_to_draw.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean requestStoragePermission(Activity activity) {
        return requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
    }

    public static boolean requestPermission(Activity activity, String permName, int permCode) {
        // permissions checking, for android M
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(activity, permName) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permName}, permCode);
            hasPermission = false;
        }
        return hasPermission;
    }
}

package com.welbelix.permission.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * True when the app's manifest declares the permission with uses-permission. A package that
     * cannot be looked up counts as not declaring it.
     */
    public static boolean permissionIsExistsManifestFile(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions == null) {
                return false;
            }
            for (String requested : packageInfo.requestedPermissions) {
                if (requested.equals(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}

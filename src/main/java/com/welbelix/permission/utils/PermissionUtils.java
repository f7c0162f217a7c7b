/*
 * Reads the app's declared uses-permission list from PackageManager. The membership check is built
 * on the same lookup, so both agree on every package.
 */
package com.welbelix.permission.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class PermissionUtils {

    /**
     * True when the app's manifest declares the permission with uses-permission. A package that
     * cannot be looked up counts as not declaring it.
     */
    public static boolean permissionIsExistsManifestFile(Context context, String permission) {
        // An exact, case-sensitive string match. Each call asks PackageManager again instead of
        // caching the list.
        return Arrays.asList(getManifestPermissions(context)).contains(permission);
    }

    /**
     * The uses-permission entries of the app's manifest; empty when the package cannot be read.
     */
    public static String[] getManifestPermissions(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none. Both that case and a
            // failed lookup give an empty array, so callers never get null.
            if (packageInfo.requestedPermissions != null) {
                return packageInfo.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
        return new String[0];
    }
}

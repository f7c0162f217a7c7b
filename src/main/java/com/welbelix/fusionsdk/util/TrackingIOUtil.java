/*
 * Holds the attribution key in a static field between an init call and an exit call, and logs
 * both. Exit logs and clears only when an init came first, so repeated exits log once.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

/**
 * TrackingIO install attribution. No TrackingIO SDK is part of this build, so this only keeps
 * and logs the session it would open.
 */
public class TrackingIOUtil {
    private static String appKey;

    public static void TIInitTrackingIO(Activity activity, String key, String channelId) {
        appKey = key;
        MkLog.i("TrackingIO init, appKey=" + key + ", channelId=" + channelId);
    }

    public static void TIExitSDK() {
        if (appKey != null) {
            MkLog.i("TrackingIO exit, appKey=" + appKey);
            appKey = null;
        }
    }
}

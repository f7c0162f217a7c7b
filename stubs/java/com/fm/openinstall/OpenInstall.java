/** Stand-in for the OpenInstall attribution SDK so the project runs on a host: no server; wake-up data comes from the intent's URI. */
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.listener.ResultCallback;
import com.fm.openinstall.model.AppData;

/**
 * Answers synchronously on the calling thread.
 */
public class OpenInstall {
    private static final String TAG = "OpenInstall";

    private OpenInstall() {
    }

    public static void preInit(Context context) {
        Log.d(TAG, "preInit");
    }

    public static void clipBoardEnabled(boolean enabled) {
        Log.d(TAG, "clipBoardEnabled " + enabled);
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    /**
     * When the intent has a data URI, hands the adapter its text as data and its "channel" query
     * parameter (or "") as channel. Does nothing otherwise.
     */
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        if (intent == null || adapter == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String channel = uri.isHierarchical() ? uri.getQueryParameter("channel") : null;
        adapter.onWakeUp(new AppData(channel == null ? "" : channel, uri.toString()));
    }

    /** Hands the adapter an empty AppData: channel "" and data "". */
    public static void getInstall(AppInstallAdapter adapter) {
        // Always empty here, whereas the real SDK asks its service for the install parameters and
        // answers later through the adapter.
        if (adapter != null) {
            adapter.onInstall(new AppData("", ""));
        }
    }

    /** Reports nothing and calls back onResult(null, null). */
    public static void reportShare(String shareCode, SharePlatform platform, ResultCallback<Void> callback) {
        Log.d(TAG, "reportShare " + shareCode + " " + platform);
        if (callback != null) {
            callback.onResult(null, null);
        }
    }
}

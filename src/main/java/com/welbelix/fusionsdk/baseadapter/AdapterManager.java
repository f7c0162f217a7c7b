/*
 * Keeps the one channel adapter for the whole process in a static field, built by reflection from
 * the configured SDK name.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Locale;

/**
 * Makes the channel adapter named by the config's mk_fusionsdk_sdkname, e.g. "uc" gives
 * com.welbelix.fusionsdk.adapter.SDKucAdapter, and keeps it as the current one.
 */
public class AdapterManager {
    private static IAdapter adapter;

    /**
     * Returns the new adapter, or null (and the current one is cleared) when the config names no
     * adapter class here.
     */
    public static IAdapter initAdapter(Context context) {
        String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
        // The adapter is cleared before the attempt, so a failed lookup leaves getAdapter
        // returning null rather than an older adapter. A missing class, a class with no public
        // no-argument constructor, or a null SDK name all end in the catch.
        adapter = null;
        try {
            // Locale.US keeps the class name independent of the device locale, so "MI" gives "mi"
            // even under a Turkish locale.
            String className = "com.welbelix.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.US) + "Adapter";
            adapter = (IAdapter) Class.forName(className).newInstance();
        } catch (Exception e) {
            MkLog.e("initAdapter failed, sdkName=" + sdkName, e);
        }
        return adapter;
    }

    public static IAdapter getAdapter() {
        return adapter;
    }
}

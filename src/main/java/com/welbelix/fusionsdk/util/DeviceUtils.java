/*
 * Reads the app's version name from the package manager and the active network's DNS servers from
 * the connectivity service; both return "" on failure instead of throwing.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;

/**
 * Facts about the app and the device.
 */
public class DeviceUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * The active network's DNS servers, comma separated; "" without a network.
     */
    public static String getDns(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            // No active network means no link properties, and the result stays empty.
            LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
            if (properties != null) {
                for (InetAddress dns : properties.getDnsServers()) {
                    // Commas go only between entries, so two servers give "first,second" with no
                    // trailing comma.
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(dns.getHostAddress());
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the text joined so far is returned.
            MkLog.e(e.getMessage(), e);
        }
        return sb.toString();
    }
}

/*
 * Supplies two device ids: one generated and stored by the SDK itself, and one read from the
 * system settings.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device ids.
 */
public class UsStatUtil {

    /**
     * This install's device id: made once and kept in the SDK's settings.
     */
    public static String getDeviceID(Context context) {
        String deviceId = MkUtil.getClientDeviceID4SP(context);
        // A missing or empty stored value starts a new random UUID. It is saved right away, so
        // later calls on this install return the same id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            MkUtil.setClientDeviceID4SP(context, deviceId);
        }
        return deviceId;
    }

    /**
     * The system's id for this app on this device (ANDROID_ID), "" when there is none.
     */
    public static String getFacNo3(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Callers always get a string, never null, even when the system has no value.
        return androidId == null ? "" : androidId;
    }
}

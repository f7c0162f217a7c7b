/** Stand-in for the YouMe voice engine so the project runs on a host: it only logs. */
package com.youme.voiceengine.mgr;

import android.content.Context;
import android.util.Log;

/**
 * Starts and stops the voice engine.
 */
public class YouMeManager {
    private static final String TAG = "YouMeManager";

    private YouMeManager() {
    }

    public static void Init(Context context) {
        Log.d(TAG, "Init");
    }

    public static void Uninit() {
        Log.d(TAG, "Uninit");
    }
}

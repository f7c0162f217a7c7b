/** Stand-in for the YouMe IM engine so the project runs on a host: it only logs. */
package com.youme.im;

import android.content.Context;
import android.util.Log;

/**
 * Starts and stops the IM engine.
 */
public class IMEngine {
    private static final String TAG = "IMEngine";

    private IMEngine() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void uninit(Context context) {
        Log.d(TAG, "uninit");
    }
}

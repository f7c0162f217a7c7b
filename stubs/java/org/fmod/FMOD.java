/** Stand-in for the FMOD audio library's Java side so the project runs on a host: it only logs. */
package org.fmod;

import android.content.Context;
import android.util.Log;

/**
 * Starts and stops FMOD.
 */
public class FMOD {
    private static final String TAG = "FMOD";

    private FMOD() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void close() {
        Log.d(TAG, "close");
    }
}

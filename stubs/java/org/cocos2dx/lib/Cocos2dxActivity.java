/** Stand-in for the Cocos2d-x engine's base activity so the project runs on a host: no GL view and no native engine, only the members AppActivity uses. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A plain Activity. The virtual button calls are no-ops and myInit only logs.
 */
public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    private boolean mEnableVirtualButton = true;
    private Handler mHandler = null;

    /** Records whether the navigation buttons may be shown. */
    public void setEnableVirtualButton(boolean value) {
        mEnableVirtualButton = value;
    }

    /** Would hide the navigation buttons; on a host it only logs. */
    public void hideVirtualButton() {
        // The flag only reaches this log line, unlike cocos2d-x, which sets immersive navigation
        // flags only when it is true.
        Log.d(TAG, "hideVirtualButton, enabled = " + mEnableVirtualButton);
    }

    /** A Handler on the main looper, created on first use and then reused. */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /** The engine's deferred start; on a host there is no engine, so it only logs. */
    public void myInit() {
        Log.d(TAG, "myInit: no engine on a host");
    }
}

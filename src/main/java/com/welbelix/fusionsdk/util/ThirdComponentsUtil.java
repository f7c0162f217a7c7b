/*
 * A shared singleton reads the channel's component list at init, keeps it in one field, and logs
 * it again when the launch activity resumes. init4Application and init do the same work.
 * onResume4LaunchAct only shows what the last init read, so before any init it logs null.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * The third-party components that a channel package lists in its META-INF/mk_thirdcomponent_config.
 * No component library is part of this build, so each step reads the list and logs it.
 */
public class ThirdComponentsUtil {
    private static ThirdComponentsUtil instance;
    private JSONObject components;

    public static ThirdComponentsUtil getInstance() {
        if (instance == null) {
            instance = new ThirdComponentsUtil();
        }
        return instance;
    }

    public void init4Application(Context context, String sdkName) {
        init(context, sdkName);
    }

    public void init(Context context, String sdkName) {
        // Each call reads the list again and replaces it, so the latest init wins.
        components = MkUtil.getMkThirdComponentsParams(context);
        MkLog.i("third components for " + sdkName + ": " + components);
    }

    public void onResume4LaunchAct(Activity activity) {
        MkLog.d("third components, launch activity resumed: " + components);
    }
}

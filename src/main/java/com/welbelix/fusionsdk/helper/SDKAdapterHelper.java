/*
 * Per-activity lifecycle hook that loads the channel adapter in onCreate and runs channel-specific
 * steps. Each step is chosen by comparing the configured SDK name, read once in the constructor,
 * with fixed channel names. onCreate must run before onNewIntent can forward anything, because the
 * adapter stays null until then. onResume reports init success through the callback from
 * setHelperCallback, and that callback is also handed to UsLocalSaveHelper. Most other lifecycle
 * methods are empty.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

public class SDKAdapterHelper implements IFusionActivitySDK {
    private static SDKAdapterHelper isntance;
    /**
     * Set in onCreate from AdapterManager; null before that, or if initAdapter returns null.
     */
    private IAdapter adapter;
    private String platformName = "";
    private IAdapterHelperCallback helperCallback;
    /**
     * Last activity seen in onCreate; only the yingyongbao branch reads and updates it.
     */
    private Activity mActivity = null;

    public static SDKAdapterHelper getInstance() {
        if (isntance == null) {
            isntance = new SDKAdapterHelper();
        }
        return isntance;
    }

    public void setHelperCallback(IAdapterHelperCallback helperCallback) {
        UsLocalSaveHelper.getInstance().setAdapterHelperCallback(helperCallback);
        this.helperCallback = helperCallback;
    }

    public SDKAdapterHelper() {
        platformName = FusionConfigParamsHelper.getInstance().getSDKName();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        adapter = AdapterManager.initAdapter(activity);
        try {
            // 根据是否为新的Activity传入不同的扩展标识
            if (platformName.equals("yingyongbao") && adapter != null) {
                // For yingyongbao, 0 is sent when a different activity than the last one is
                // created, and 1 otherwise. For example, the first onCreate has no stored activity
                // and sends 1; a later new activity sends 0.
                if (mActivity != null && !mActivity.equals(activity)) {
                    adapter.onExtend(0, activity);
                } else
                    adapter.onExtend(1, activity);
                mActivity = activity;
            }
            // baidu and weiyou initialise the SDK here and return, skipping the later branches.
            if (platformName.equals("baidu") && adapter != null) {
                adapter.initSDK(activity);
                return;
            }
            if (platformName.equals("weiyou") && adapter != null) {
                adapter.initSDK(activity);
                return;
            }
            if (platformName.equals("uc") && adapter != null) {
                // uc always receives extend code 0 on create.
                adapter.onExtend(0, activity);
            }
        } catch (Exception e) {
            // Exceptions from the adapter calls are logged and do not reach the caller.
            MkLog.e(e.getMessage(), e);
        }
    }

    private void onHelperCallback() {
        // For baidu no success is reported from here, and the callback is kept.
        if (platformName.equals("baidu")) {
            return;
        }
        if (helperCallback != null) {
            helperCallback.onInitSuccess(ResourceString
                    .getString("fs_init_success"));
            // Cleared after the first report, so later resumes log an error instead of reporting
            // again.
            helperCallback = null;
        } else {
            MkLog.e("SDKAdapterHelper, helperCallback is null");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only yingyongbao and tt pass new intents on, and only after onCreate has set the
        // adapter.
        if (platformName.equals("yingyongbao")) {
            if (adapter != null) {
                adapter.onNewIntent(intent);
            }
        }
        if (platformName.equals("tt")) {
            if (adapter != null) {
                adapter.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Runs on every resume, before the init-success report.
        ThirdComponentsUtil.getInstance().onResume4LaunchAct(activity);
        // Runs on every resume; the callback is dropped once onInitSuccess is sent, so it is sent once.
        onHelperCallback();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

}

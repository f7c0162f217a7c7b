/*
 * Gives concrete channel adapters a default for every optional IAdapter call: empty hooks, false,
 * or null. A subclass therefore only has to supply initSDK, login, logout, pay and exit. When its
 * channel SDK reports back, the subclass calls the after* methods. These read the game's listener
 * from UsLocalSaveHelper at call time, and either report to it directly or first go through
 * BaseAdapterHelper or FusionSDKApiManager. appActivity and isLandScape are set from outside
 * through the setters and are read by the after* steps and by subclasses.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.BaseAdapterHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * The defaults of a channel adapter, and the after* steps through which a channel hands its
 * results to the fusion server and on to the game.
 */
public abstract class BaseAdapter implements IAdapter {
    /**
     * This is the activity that afterInitSDK, afterLoginSDK and the logout steps pass on. It is
     * null until setAppActivity runs, and the most recently set activity wins.
     */
    protected Activity appActivity;
    protected boolean isLandScape;

    @Override
    public void setAppActivity(Activity activity) {
        this.appActivity = activity;
    }

    @Override
    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    public String getSdkParam(String key) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(key);
    }

    /**
     * The fusion account id, as text.
     */
    public String getLoginAccount() {
        // Before a fusion login stores an id this gives "0", not an empty string.
        return String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
    }

    /**
     * Keeps the channel's sign-in fields; the fusion order sends them as userInfo.
     */
    public void setUsPayExts(Map<String, String> payExts) {
        UsLocalSaveHelper.getInstance().setUsPayExts(payExts);
    }

    private FusionSDKListener getListener() {
        // The listener is looked up on every call rather than cached, so it must be stored in
        // UsLocalSaveHelper before any after* method runs.
        return UsLocalSaveHelper.getInstance().getUsListener();
    }

    public void afterInitSDK() {
        // Init success is not reported from here; BaseAdapterHelper.initRequest continues with the
        // activity and the listener.
        BaseAdapterHelper.initRequest(appActivity, getListener());
    }

    public void afterInitSDKFailed(int code, String msg) {
        // Reported with type 2 and the channel's own code and message.
        getListener().onInitFailed(2, code, msg);
    }

    /**
     * Sends the channel's sign-in to the fusion server; on code 0 keeps the token and account id,
     * reports the login to BI, starts the BI beat and tells the game.
     */
    public void afterLoginSDK(ApiLoginAccount loginAccount) {
        // The activity is captured once, so the callback uses the activity that was current at
        // sign-in even if setAppActivity changes it while the request is in flight.
        final Activity activity = appActivity;
        FusionSDKApiManager.getInstance().callFusionSDKLoginNotify(activity, loginAccount, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                // Any nonzero server code is reported as a type 3 failure, and nothing is stored,
                // so an earlier token and account id stay as they were.
                if (code != 0) {
                    afterLoginSDKFailed(code, 3, msg);
                    return;
                }
                // String.valueOf turns a missing token into the text "null" rather than a null
                // reference.
                String token = String.valueOf(data.get("token"));
                // The token and id are stored before the BI calls and the listener, so anything
                // that reads UsLocalSaveHelper from here on sees the new values.
                UsLocalSaveHelper.getInstance().setFusionToken(token);
                // accountId must be present and numeric in the reply. The Number cast accepts an
                // Integer or a Long alike, so 12345 becomes 12345L.
                UsLocalSaveHelper.getInstance().setAccountID(((Number) data.get("accountId")).longValue());
                BiTrackingUtil.getInstance().sendLogin4Fs(activity);
                BiTrackingUtil.getInstance().startBeatTracking(activity);
                // The game receives the configured SDK name as platformName, and the fusion token,
                // not a channel token, as accessToken.
                getListener().onLoginSuccess(FusionConfigParamsHelper.getInstance().getSDKName(),
                        new LoginUserInfo(token, String.valueOf(data.get("channelUid"))));
            }
        });
    }

    /**
     * Channel-side failures default to type 2; afterLoginSDK uses the three-argument form to
     * report server failures as type 3.
     */
    public void afterLoginSDKFailed(int code, String msg) {
        afterLoginSDKFailed(code, 2, msg);
    }

    public void afterLoginSDKFailed(int code, int type, String msg) {
        MkLog.e("login failed, code=" + code + ", type=" + type + ", msg=" + msg);
        getListener().onLoginFailed(FusionConfigParamsHelper.getInstance().getSDKName(), type, code, msg);
    }

    public void afterLogoutSDK() {
        // Success goes to BaseAdapterHelper.logout as true, code 0 and an empty message;
        // afterLogoutSDKFailed uses the same call with false and the channel's code.
        BaseAdapterHelper.logout(appActivity, true, 0, "", getListener());
    }

    public void afterLogoutSDKFailed(int code, String msg) {
        BaseAdapterHelper.logout(appActivity, false, code, msg, getListener());
    }

    public void afterPaySDKFailed(int code, String msg) {
        // Only failures pass through here; this class has no pay-success step.
        getListener().onPayFailed(code, msg);
    }

    public void afterExitSDK() {
        getListener().onExitSuccess();
    }

    @Override
    public Context attachBaseContext(Context context) {
        // By default the adapter supplies no context of its own; a channel that needs to wrap the
        // base context overrides this.
        return null;
    }

    @Override
    public void onExtend(int type, Activity activity) {
    }

    @Override
    public void switchLogin(Activity activity, String extension) {
        // By default a switch is a fresh login with the same extension; channels with a real
        // account switch override this.
        login(activity, extension);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // Role data goes to BaseAdapterHelper whatever the channel, using the activity passed in,
        // not appActivity.
        BaseAdapterHelper.submitGameData(activity, gameRoleInfo);
    }

    @Override
    public void showFloatView(Activity activity, boolean show) {
    }

    @Override
    public boolean isShowUserCenter() {
        return false;
    }

    @Override
    public void showUserCenter(Activity activity, boolean isShow) {
    }

    @Override
    public boolean isShowLogoutButton() {
        return false;
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public boolean isHandlePermission(Activity activity) {
        return false;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // No method name is supported by default, and callExtMethod below ignores every call.
        return false;
    }

    @Override
    public void callExtMethod(Activity activity, String methodName, Object... extDatas) {
    }

    @Override
    public String getSdkName() {
        // This is always the configured name, whichever adapter class was loaded.
        return FusionConfigParamsHelper.getInstance().getSDKName();
    }

    @Override
    public String getExtrasConfig(String key) {
        return null;
    }

    @Override
    public ChannelUserInfo getChannelUserInfo() {
        return null;
    }

    /**
     * null: MkUtil.showPolicyAgreementDialog then shows its default text.
     */
    @Override
    public SpannableString setPolicyContent() {
        return null;
    }

    @Override
    public boolean isUseAdapterUpdataDialog() {
        return false;
    }

    @Override
    public void showUpdataDialog(Activity activity, JSONObject updateInfo) {
    }

    @Override
    public String getChannelFeatureFsUrl() {
        return null;
    }

    @Override
    public boolean isForeign() {
        return false;
    }

    /**
     * Every activity lifecycle hook is empty, so a subclass overrides only the ones its channel
     * SDK needs.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}

/*
 * The game-facing API. Only init takes a FusionSDKListener; the other calls return their outcomes
 * through that listener rather than through callbacks of their own. The capability queries and
 * getters mirror IAdapter's, where BaseAdapter's defaults are false or null. submitGameData and
 * trackEvent take a metric name and a JSON string, while IAdapter.submitGameRoleInfo takes a
 * GameRoleInfo.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * The fusion SDK's public calls, as FusionSDK implements them.
 */
public interface IFusionSDK {
    void init(Activity activity, FsInitParams params, FusionSDKListener listener);

    void login(Activity activity);

    void logout(Activity activity);

    /**
     * There is no return value, and the listener has only onPayFailed, so a successful payment is
     * not reported through this interface.
     */
    void pay(Activity activity, FsPayParams fsPayParams);

    void exit(Activity activity);

    void setIsLandScape(boolean isLandScape);

    boolean isShowExitDialog();

    boolean isSupportMethod(String methodName);

    String getSdkName();

    void callExtMethod(Activity activity, String methodName, Object... extDatas);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    String getExtrasConfig(String key);

    /**
     * jsonString is the game's role or event data as JSON text, keyed by metric.
     */
    void submitGameData(Activity activity, String metric, String jsonString);

    void showFloatView(Activity activity, boolean isShow);

    void reportExceptionData(Activity activity, String tag, String key, String value);

    void reportExceptionUserData(Activity activity, String key, String value);

    void removeExceptionUserData(Activity activity, String key, String unused);

    void sendBiData(Activity activity, String event, String jsonStr);

    void trackEvent(Activity activity, String metric, String jsonString);

    boolean isShowUserCenter();

    void showUserCenter(Activity activity, boolean isShow);

    ChannelUserInfo getChannelUserInfo();

    boolean isShowLogoutButton();

    /**
     * This has the same signature as IAdapter.attachBaseContext, whose BaseAdapter default returns
     * null.
     */
    Context attachBaseContext(Context context);

    Application getApplication();

    Context getApplicationContext();
}

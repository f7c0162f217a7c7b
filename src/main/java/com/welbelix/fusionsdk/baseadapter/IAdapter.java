package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;

import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * A channel adapter: the one channel SDK that the fusion SDK drives in this build.
 */
public interface IAdapter {
    void setAppActivity(Activity activity);

    void setIsLandScape(boolean isLandScape);

    Context attachBaseContext(Context context);

    void initSDK(Activity activity);

    void onExtend(int type, Activity activity);

    void login(Activity activity, String extension);

    void switchLogin(Activity activity, String extension);

    void logout(Activity activity);

    void pay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject extendParams);

    void exit(Activity activity);

    void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    void showFloatView(Activity activity, boolean show);

    boolean isShowUserCenter();

    void showUserCenter(Activity activity, boolean isShow);

    boolean isShowLogoutButton();

    boolean isShowExitDialog();

    boolean isHandlePermission(Activity activity);

    boolean isSupportMethod(String methodName);

    void callExtMethod(Activity activity, String methodName, Object... extDatas);

    String getSdkName();

    String getExtrasConfig(String key);

    ChannelUserInfo getChannelUserInfo();

    SpannableString setPolicyContent();

    boolean isUseAdapterUpdataDialog();

    void showUpdataDialog(Activity activity, JSONObject updateInfo);

    String getChannelFeatureFsUrl();

    boolean isForeign();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}

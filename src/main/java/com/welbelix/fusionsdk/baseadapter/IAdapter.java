/*
 * Declares what the fusion SDK asks of a channel. This covers the core calls (init, login, switch,
 * logout, pay and exit), capability queries the SDK uses to decide what to show, and hooks for
 * extension methods, policy text and update dialogs. AdapterManager finds the implementation by
 * class name. BaseAdapter supplies defaults for everything except initSDK, login, logout, pay and
 * exit.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;

import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;

import org.json.JSONObject;

/**
 * A channel adapter: the one channel SDK that the fusion SDK drives in this build. It follows the
 * host activity's lifecycle.
 */
public interface IAdapter extends IFusionActivitySDK {
    void setAppActivity(Activity activity);

    void setIsLandScape(boolean isLandScape);

    /**
     * BaseAdapter's default returns null here.
     */
    Context attachBaseContext(Context context);

    void initSDK(Activity activity);

    void onExtend(int type, Activity activity);

    void login(Activity activity, String extension);

    void switchLogin(Activity activity, String extension);

    void logout(Activity activity);

    /**
     * fsOrderInfo is the order the fusion server already created, so the channel pays against its
     * order id and notify URL; extendParams carries extra fields as JSON.
     */
    void pay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject extendParams);

    void exit(Activity activity);

    void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    void showFloatView(Activity activity, boolean show);

    boolean isShowUserCenter();

    void showUserCenter(Activity activity, boolean isShow);

    boolean isShowLogoutButton();

    boolean isShowExitDialog();

    boolean isHandlePermission(Activity activity);

    /**
     * This pairs with callExtMethod: extDatas carries whatever arguments the named method takes,
     * and this interface does not check them.
     */
    boolean isSupportMethod(String methodName);

    void callExtMethod(Activity activity, String methodName, Object... extDatas);

    String getSdkName();

    String getExtrasConfig(String key);

    ChannelUserInfo getChannelUserInfo();

    SpannableString setPolicyContent();

    boolean isUseAdapterUpdataDialog();

    void showUpdataDialog(Activity activity, JSONObject updateInfo);

    String getChannelFeatureFsUrl();

    /**
     * BaseAdapter answers false; a channel that reports true overrides it.
     */
    boolean isForeign();
}

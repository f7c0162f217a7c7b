/*
 * Login success carries the platform name and the user info. Pay failure and exit have no type
 * argument, and pay has no success callback.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * What the fusion SDK reports to the game. type tells where a failure came from: 1 the fusion
 * SDK itself, 2 the channel SDK, 3 the fusion server.
 */
public interface FusionSDKListener {
    void onInitSuccess(String msg);

    void onInitFailed(int type, int code, String msg);

    void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

    void onLoginFailed(String platformName, int type, int code, String msg);

    void onLogoutSuccess();

    /**
     * Logout failures use the same type scheme; BaseAdapter.afterLogoutSDKFailed passes the
     * channel's code through BaseAdapterHelper.
     */
    void onLogoutFailed(int type, int code, String msg);

    void onPayFailed(int code, String msg);

    void onExitSuccess();
}

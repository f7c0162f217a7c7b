/*
 * A static bridge whose methods the game side calls. initCreate stores the activity, and initSDK,
 * login, logout, exit and showFloatView all use that stored activity, so initCreate must come
 * first. pay, sendBiData and trackEvent take their activity on each call instead. The single
 * FusionSDKListener given at init forwards every SDK result to HoolaiSDK's static handlers.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The glue between the game's Lua calls (HoolaiSDK, AppActivity) and FusionSDK: it calls
 * FusionSDK with the game's activity, and routes FusionSDK's results back to HoolaiSDK.
 */
public class FusionSDKUtils {
    private static final String TAG = "FusionSDKUtils";
    /**
     * Null until initCreate runs, and replaced on each later call.
     */
    private static Activity mActivity;

    public static void initCreate(Activity activity) {
        mActivity = activity;
    }

    public static void initSDK() {
        // Built with FsInitParams' no-argument constructor, so no values from the game reach init.
        FusionSDK.getInstance().init(mActivity, new FsInitParams(), new FusionSDKListener() {
            @Override
            public void onInitSuccess(String msg) {
                HoolaiSDK.onSDKInitResult(msg, 1, true);
            }

            @Override
            public void onInitFailed(int type, int code, String msg) {
                // type and code are dropped here, and only the message reaches the game.
                HoolaiSDK.onSDKInitResult(msg, 2, false);
            }

            @Override
            public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {
                HoolaiSDK.onLoginSuccess(platformName, loginUserInfo);
            }

            @Override
            public void onLoginFailed(String platformName, int type, int code, String msg) {
                HoolaiSDK.onLoginFailed(platformName, type, code, msg);
            }

            @Override
            public void onLogoutSuccess() {
                HoolaiSDK.onLoginOut();
            }

            @Override
            public void onLogoutFailed(int type, int code, String msg) {
                // A logout failure is only logged, and the game is never told about it.
                Log.e(TAG, "logout failed, code=" + code + ", msg=" + msg);
            }

            @Override
            public void onPayFailed(int code, String msg) {
                // Only the message reaches the game, not the code.
                HoolaiSDK.SDKPayFail(msg);
            }

            @Override
            public void onExitSuccess() {
                HoolaiSDK.onExitSuccess();
            }
        });
    }

    public static void login() {
        FusionSDK.getInstance().login(mActivity);
    }

    public static void logout(String ext) {
        // ext is not read, here or in exit.
        FusionSDK.getInstance().logout(mActivity);
    }

    public static void exit(String ext) {
        FusionSDK.getInstance().exit(mActivity);
    }

    /**
     * json holds FsPayParams' fields by name: cpOrderId, goodsId, goodsName, goodsDesc, cpExt,
     * payMoney (fen) and exchangeGoldRate.
     */
    public static void pay(Activity activity, String json) {
        try {
            // Malformed JSON is caught and logged. No order then reaches FusionSDK, and this path
            // sends nothing back to the game.
            FusionSDK.getInstance().pay(activity, new FsPayParams(new JSONObject(json)));
        } catch (JSONException e) {
            Log.e(TAG, "pay: bad json " + json, e);
        }
    }

    /**
     * Role data ("gamebase"): pay and the BI beat use what was sent last.
     */
    public static void sendBiData(Activity activity, String metric, String json) {
        FusionSDK.getInstance().submitGameData(activity, metric, json);
    }

    public static void trackEvent(Activity activity, String metric, String json) {
        // metric and json pass through unchanged.
        FusionSDK.getInstance().trackEvent(activity, metric, json);
    }

    /**
     * json: {"isShow": true|false}.
     */
    public static void showFloatView(String json) throws JSONException {
        // optBoolean gives false when isShow is missing or can't be read as a boolean, which hides
        // the view. Malformed JSON throws to the caller.
        FusionSDK.getInstance().showFloatView(mActivity, new JSONObject(json).optBoolean("isShow"));
    }
}

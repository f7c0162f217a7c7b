/*
 * Adapts the fusion SDK's BaseAdapter calls to the UCGameSdk singleton. Init, login, logout, pay,
 * exit and role submission each wrap one UCGameSdk call, and exceptions thrown at once are logged
 * or turned into the matching after-failure callback. Results that the SDK reports later arrive
 * through the receiver field, whose handlers call the after-hooks, mostly on the UI thread of the
 * activity stored by doInitSdkConfig. That makes initSDK the first call needed: it sets the game
 * id and activity and registers the receiver. A launch flagged as brought-to-front is finished at
 * once, and mRepeatCreate then makes the lifecycle hooks skip their work or only log.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SDKucAdapter extends BaseAdapter {
    /**
     * Set only when doInitSdkConfig finishes a brought-to-front activity; onDestroy and
     * onActivityResult then return early, and the other lifecycle hooks just log.
     */
    public boolean mRepeatCreate = false;
    /**
     * Read from the "game_id" SDK param and passed through Integer.parseInt in ucSdkInit, so a
     * non-numeric value throws NumberFormatException there, while an empty one skips UC init.
     */
    private String _ucGameID;
    /**
     * Activity on whose UI thread most receiver handlers run; it is assigned before the repeat
     * check, so it is set on both paths of doInitSdkConfig.
     */
    private Activity _activity;
    private static Activity intentActivity = null;
    private String accountId = "";

    public SDKucAdapter() {
    }

    @Override
    public void initSDK(Activity activity) {
        doInitSdkConfig(activity);
    }

    @Override
    public void onExtend(int type, Activity activity) {
        // Kept in a static field so that a later ucSdkInit can read the pull-up data string from
        // this activity's intent; ucSdkInit then drops it. It only has an effect if it is set
        // before initSDK.
        intentActivity = activity;
    }

    public void doInitSdkConfig(Activity activity) {
        _ucGameID = getSdkParam("game_id");
        _activity = activity;

        //如果Activity被带到前台而重复创建，直接结束该Activity
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            MkLog.d("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            // The early return skips ucSdkInit, so the receiver is never registered on this path;
            // the flag lets onDestroy skip unregistering it.
            mRepeatCreate = true;
            activity.finish();
            return;
        }

        //调用应用自身的初始化方法
        ucSdkInit(activity);
    }

    @Override
    public void login(Activity activity, String extension) {
        ucSdkLogin(activity);
    }

    @Override
    public void logout(Activity activity) {
        ucSdkLogout(activity);
    }

    @Override
    public void pay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject extendParams) {
        ucSdkPay(activity, fsOrderInfo, gameRoleInfo, extendParams);
    }

    @Override
    public void exit(Activity activity) {
        ucSdkExit(activity);
    }

    private void ucSdkInit(Activity activity) {
        // Read and cleared in one step so the pull-up data is consumed by a single init; any later
        // call of this method passes null.
        Activity tempAct = intentActivity;
        intentActivity = null;
        if (tempAct != null) {
            String pullupUrl = tempAct.getIntent().getDataString();
            ucSdkInit(activity, pullupUrl);
        } else {
            ucSdkInit(activity, null);
        }

        // Registration happens even when the two-argument init returned early because the game id
        // was empty.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    private void ucSdkInit(Activity activity, String pullupUrl) {
        //调用UC SDK的初始化接口
        if (TextUtils.isEmpty(_ucGameID)) {
            // With no game id nothing is sent to the UC SDK.
            return;
        }

        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(Integer.parseInt(_ucGameID));

        // Only the two landscape constants below map to LANDSCAPE; any other value, for example
        // SCREEN_ORIENTATION_UNSPECIFIED or SCREEN_ORIENTATION_REVERSE_LANDSCAPE, falls through to
        // PORTRAIT.
        int orientation = activity.getRequestedOrientation();

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        // Null when onExtend supplied no activity, and always null when reached from
        // onActivityResult.
        sdkParams.put("pullup_info", pullupUrl);

        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            // Only printed; no init-failure callback is sent from here.
            e.printStackTrace();
        }
    }

    private void ucSdkLogin(Activity activity) {
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            MkLog.e(e.getMessage(), e);
            // Both exception types report the same code and message.
            afterLoginSDKFailed(32002, "登录失败");
        } catch (AliNotInitException e) {
            MkLog.e(e.getMessage(), e);
            afterLoginSDKFailed(32002, "登录失败");
        }
    }

    private void ucSdkExit(final Activity activity) {
        MkLog.e("ucSdkExit");
        //游戏退出时调用此接口
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    private void ucSdkLogout(Activity activity) {
        MkLog.i("ucSdkLogout");
        try {
            UCGameSdk.defaultSdk().logout(activity, null);

        } catch (AliNotInitException | AliLackActivityException e) {
            // The exception itself is not logged; only the failure callback reports it.
            afterLogoutSDKFailed(33002, "注销失败");
        }
    }

    private void ucSdkPay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject jsonPay) {
        MkLog.w("ucSdkPay");

        accountId = getLoginAccount();

        try {
            // Order fields come from a JSON string under "ext" in the extend params, not from
            // fsOrderInfo; if "ext" is missing, optString gives "" and the constructor throws,
            // which the catch below reports as a pay failure.
            JSONObject client_params = new JSONObject(jsonPay.optString("ext"));

            SDKParams sdkParams = new SDKParams();
            JSONObject ext_obj = new JSONObject();
            ext_obj.put("role_id", gameRoleInfo.getRoleID());
            ext_obj.put("server_id", gameRoleInfo.getServerID());

            // Each value is copied as a string, so a missing key is sent as an empty string rather
            // than left out.
            sdkParams.put("callbackInfo", client_params.optString("callbackInfo"));
            sdkParams.put("notifyUrl", client_params.optString("notifyUrl"));
            sdkParams.put("amount", client_params.optString("amount"));
            sdkParams.put("cpOrderId", client_params.optString("cpOrderId"));
            sdkParams.put("accountId", client_params.optString("accountId"));
            sdkParams.put("signType", client_params.optString("signType"));
            sdkParams.put("sign", client_params.optString("sign"));
            MkLog.d("sdkParams:" + sdkParams.toString());
            UCGameSdk.defaultSdk().pay(activity, sdkParams);

        } catch (Exception e) {
            MkLog.e(e.getMessage() + "123", e);
            // Any exception here, including JSON parse errors and a null jsonPay or gameRoleInfo,
            // becomes code 34002 with the exception's message.
            afterPaySDKFailed(34002, e.getMessage());
        }
    }

    /**
     * Sorts params by key through a TreeMap and concatenates key=value for each non-null entry
     * except sign and signType, with no separator. It then appends signKey, strips every '&' from
     * the whole string (values and key included) and hashes the result with MkUtil.stringToMD5.
     * Example: {b=2, a=1, sign=x} with key K gives "a=1b=2K" before hashing. A null map key makes
     * the TreeMap throw.
     */
    public static String sign(Map<String, String> params, String signKey) {
        Map<String, String> sortParams = new TreeMap<String, String>(params);
        StringBuilder sb = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : sortParams.entrySet()) {

            if ("sign".equals(entry.getKey()) || "signType".equals(entry.getKey())) {
                continue;
            }
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }

        }
        sb.append(signKey);
        return MkUtil.stringToMD5(sb.toString().replaceAll("&", ""));
    }

    @Override
    public boolean isHandlePermission(final Activity activity) {
        return true;
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    /**
     * Most handlers post to _activity's UI thread, so _activity must be set before any event
     * arrives; the account-switch, order-created and exit-cancel handlers run on the calling
     * thread instead.
     */
    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    afterInitSDK();
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(String errorMsg) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    afterInitSDKFailed(31001, errorMsg);
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> postData = new HashMap<String, String>();
                    // The same map goes into the login account (with an empty first argument) and
                    // then to setUsPayExts, after the login callback has run.
                    postData.put("sid", sid);

                    ApiLoginAccount loginAccount = new ApiLoginAccount("", postData);
                    afterLoginSDK(loginAccount);
                    setUsPayExts(postData);
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String reason) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    afterLoginSDKFailed(32002, 5, reason);
                }
            });
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String oldsid) {
            // Treated as a logout and called directly, not posted to the UI thread.
            afterLogoutSDK();
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            MkLog.d("pay create succ");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(final OrderInfo orderInfo) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.d("pay exit 支付界面关闭" + orderInfo.getOrderId());
                    // Closing the pay page is reported as a pay failure with code 40001.
                    afterPaySDKFailed(40001, "支付页面关闭");
                }
            });
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    afterLogoutSDK();
                }
            });
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    afterLogoutSDKFailed(33002, "注销失败");
                }
            });
        }

        @Subscribe(event = 15)
        private void onExit(String data) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs before the process is killed below, so its work has to complete within
                    // this call.
                    afterExitSDK();

                    //杀死进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
            //取消退出时无需处理
        }
    };

    @Override
    public void showFloatView(final Activity activity, boolean show) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // A repeat-created activity never registered the receiver, so there is nothing to
        // unregister.
        if (mRepeatCreate) {
            MkLog.d("onDestroy is repeat activity!");
            return;
        }

        //注销SDK事件接收器
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        // Nothing in this class assigns the field again, so this instance receives no further SDK
        // events.
        receiver = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (mRepeatCreate) {
            MkLog.d("onActivityResult is repeat activity!");
            return;
        }

        // Any result on a non-repeat activity re-runs UC init with no pull-up info; the receiver
        // is not registered again here.
        ucSdkInit(activity, null);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        super.submitGameRoleInfo(activity, gameRoleInfo);
        // 上传角色数据
        if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME
                || gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_LEVEL_UP
                || gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_CREATE_ROLE) {
            // Only the start-game, level-up and create-role data types reach the UC SDK; other
            // types go only to the base class.
            SDKParams sdkParams = new SDKParams();

            sdkParams.put("roleId", gameRoleInfo.getRoleID());
            sdkParams.put("roleName", gameRoleInfo.getRoleName());
            sdkParams.put("roleLevel", (long) gameRoleInfo.getRoleLevel());//玩家角色等级
            sdkParams.put("roleCTime", gameRoleInfo.getCreateRoleTime());//角色创建时间
            sdkParams.put("zoneId", String.valueOf(gameRoleInfo.getServerID()));//大区id
            sdkParams.put("zoneName", gameRoleInfo.getServerName());//区服名称

            MkLog.d(sdkParams.toString());
            try {
                // Failures are only logged; role submission has no failure callback.
                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
            } catch (AliNotInitException e) {
                MkLog.e(e.getMessage(), e);
            } catch (AliLackActivityException e) {
                MkLog.e(e.getMessage(), e);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        // Like the hooks below, this calls the base implementation first and, unlike onDestroy and
        // onActivityResult, only logs when mRepeatCreate is set.
        super.onStart(activity);
        if (mRepeatCreate) {
            MkLog.d("onStart is repeat activity!");
        }
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        if (mRepeatCreate) {
            MkLog.d("onRestart is repeat activity!");
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (mRepeatCreate) {
            MkLog.d("onStop is repeat activity!");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mRepeatCreate) {
            MkLog.d("onNewIntent is repeat activity!");
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mRepeatCreate) {
            MkLog.d("is repeat activity!");
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (mRepeatCreate) {
            MkLog.d("AppActivity:onPause is repeat activity!");
        }
    }

}

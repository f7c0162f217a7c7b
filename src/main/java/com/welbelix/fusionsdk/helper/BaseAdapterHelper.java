/*
 * Static helpers that turn fusion-server replies and game calls into adapter, BI and listener
 * actions. initRequest asks the server to initialize: a successful reply with versionStatus 0
 * saves creative, channel name and review flag through UsLocalSaveHelper and reports success,
 * versionStatus 1 opens an update dialog, and any other result goes through initFailed.
 * submitGameData routes each role-info report by its GameDataType to the fusion server, to the
 * attach-data tip, to BI tracking, or to both fusion and BI. logout hands its result to the
 * listener on the UI thread after a delay, and the remaining methods pass crash data to Bugly's
 * CrashReport APIs.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.GameUpdataDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用渠道 Adapter 中的接口，对初始化、异常、数据上报、登出等 SDK 接口依赖 Adapter 方法的统一管理
 */
public class BaseAdapterHelper {

    /**
     * 使用渠道的升级弹框，或使用融合的
     */
    private static void showUpdateDialog(Activity context, Map<String, Object> map, boolean mustOn) {
        // The channel adapter decides whether its own update dialog is used; when no adapter is
        // loaded, or the adapter call throws, the built-in dialog is shown instead, so a missing
        // or failing adapter still leads to a dialog.
        IAdapter adapter = AdapterManager.getAdapter();
        try {
            if (adapter != null) {
                if (adapter.isUseAdapterUpdataDialog()) {
                    // The adapter receives the whole server map converted to JSON, not only the
                    // URL, version and size fields that the built-in dialog reads.
                    adapter.showUpdataDialog(context, MkUtil.getJsonObject4Map(map));
                } else {
                    showFsGameUpdataDialog(context, map, mustOn);
                }
            } else {
                showFsGameUpdataDialog(context, map, mustOn);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            showFsGameUpdataDialog(context, map, mustOn);
        }
    }

    private static void showFsGameUpdataDialog(final Activity context, Map<String, Object> map, final boolean mustOn) {

        // The keys downloadUrl, version_name and size come from the init response map; a missing
        // version or size is shown as empty text below, while downloadUrl is only used when the
        // user taps download.
        final String downloadUrl = (String) map.get("downloadUrl");

        String versionName = (String) map.get("version_name");
        String size = (String) map.get("size");

        GameUpdataDialog updataDialog = new GameUpdataDialog(context, mustOn, new GameUpdataDialog.UpdateDialogOnClickLisener() {

            @Override
            public void onDownload() {
                try {
                    // ACTION_VIEW hands the URL to whatever app can open it; if no app can,
                    // ActivityNotFoundException is caught, logged, and a localized tip is shown
                    // instead of the app crashing.
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MkLog.e(e.getMessage(), e);

                    MkUtil.showTip(context, ResourceString.getString("game_update_err_msg"));
                }
            }

            @Override
            public void onCancel() {
                // Cancelling ends the process with System.exit(0) only when mustOn is false; with
                // mustOn true this callback does nothing.
                if (!mustOn) {
                    System.exit(0);
                }
            }
        });
        // The title is the app name followed by the localized update title text.
        updataDialog.setTitle(MkUtil.getAppName(context) + ResourceString.getString("game_update_title_txt"));
        updataDialog.setVersionName(TextUtils.isEmpty(versionName) ? "" : versionName);
        updataDialog.setFileSize(TextUtils.isEmpty(size) ? "" : size);
        updataDialog.show();
    }


    /**
     * 数据上报-主接口
     */
    public static void submitGameData(final Activity activity, final GameRoleInfo gameRoleInfo) {

        // Reports whose parameters are empty are logged and dropped before any routing, so none of
        // the four targets receives them.
        if (gameRoleInfo.getParamsIsEmpty()) {
            MkLog.e("FusionSDK submitGameData 参数为空，发送失败");
            return;
        }

        MkLog.i("FusionSDK submitGameData " + gameRoleInfo.toString());
        MkLog.i("FusionSDK MajorGameData " + gameRoleInfo.printMajorGameRoleInfo());

        String metric = gameRoleInfo.getDataTypeStr();
        // getDataType is evaluated for each branch on the same metric string; a metric that maps
        // to none of the four types falls through every branch and nothing is sent.
        if (GameDataType.getDataType(metric) == GameDataType.FUSION_TYPE) {//聚合数据

            submitFusionData(activity, gameRoleInfo);

        } else if (GameDataType.getDataType(metric) == GameDataType.ATTACH_TYPE) {//附加数据

            submitChannelData(activity, gameRoleInfo);

        } else if (GameDataType.getDataType(metric) == GameDataType.BI_TYPE) {//BI数据，只用于统计上报，不用上报给渠道或聚合

            // appStart is the one BI metric not sent from here; every other BI-only metric goes
            // straight to BiTrackingUtil without reaching the server or the channel.
            if (!metric.equals("appStart")) {
                //发送除appStart以外的bi数据
                BiTrackingUtil.getInstance().sendBiData(activity, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());
            }

        } else if (GameDataType.getDataType(metric) == GameDataType.CONTAINS_TYPE) {//既是聚合数据也是bi数据

            // Contains-type data takes both paths; the fusion submission is asynchronous, so the
            // BI send below runs without waiting for the server result.
            submitFusionData(activity, gameRoleInfo);
            //同时上报给bi
            BiTrackingUtil.getInstance().sendBiData(activity, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());

        }

    }

    /**
     * 将聚合数据上报方法抽出来调用，并打印聚合上报结果
     */
    private static void submitFusionData(final Activity activity, final GameRoleInfo gameRoleInfo) {
        // COMMIT_SELECT_SERVER skips the network call and shows the success tip at once, with the
        // same content a successful server reply would show.
        if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_SELECT_SERVER) {
            //数据类型为6时不请求接口，直接显示上报成功的提示

            MkUtil.showSubmitDataTipDialog(activity, "Fusion", gameRoleInfo.getDataTypeStr(), MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()), true);

            return;
        }
        FusionSDKApiManager.getInstance().callFusionSDKSubmitRoleInfo(activity, gameRoleInfo, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {

                String metric = gameRoleInfo.getDataTypeStr();

                // Only code 0 counts as success; on failure the tip shows the server's code and
                // message instead of the submitted data, and passes false as its last argument
                // instead of true.
                if (code == 0) {

                    printSubmitResult(true, code, msg, metric);

                    MkUtil.showSubmitDataTipDialog(activity, "Fusion", metric, MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()), true);

                } else {

                    printSubmitResult(false, code, msg, metric);

                    MkUtil.showSubmitDataTipDialog(activity, "Fusion", metric, "code:" + code + ", msg：" + msg, false);
                }

            }
        });
    }

    private static void printSubmitResult(Boolean isSuccess, int code, String msg, String metric) {
        MkLog.d("调用聚合数据报送接口, isSuccess=" + isSuccess + ", metric=" + metric + ", code=" + code + ", msg=" + msg);
    }


    /**
     * 上报渠道需要的额外数据
     */
    private static void submitChannelData(final Activity activity, GameRoleInfo gameRoleInfo) {
        // Attach-type data is not sent over the network here; it is only logged and shown in a tip
        // dialog labelled AttachData.
        MkLog.d("上报渠道额外数据, metric=" + gameRoleInfo.getDataTypeStr());
        MkUtil.showSubmitDataTipDialog(activity, "AttachData", gameRoleInfo.getDataTypeStr(), MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()), true);
    }

    /**
     * Fusion 初始化
     */
    public static void initRequest(final Activity activity, final FusionSDKListener fsListener) {

        // The callback reads versionStatus and isReview as Integer values; an absent key leaves
        // the default 0, so a reply without versionStatus is handled like a normal start.
        FusionSDKApiManager.getInstance().callFusionSDKInit(activity, new IFusionRequestCallback() {

            @Override
            public void onFusionSDKRequestCallback(int code,
                                                   String msg, Map<String, Object> data) {

                if (code == 0) {
                    int versionStatus = 0;
                    if (data.get("versionStatus") != null) {
                        versionStatus = (Integer) data.get("versionStatus");
                    }

                    // Status 1 opens the update dialog with mustOn false and calls neither
                    // onInitSuccess nor onInitFailed, so the listener hears nothing from this
                    // path.
                    if (versionStatus == 1) {// 显示聚合强制更新窗口
                        showUpdateDialog(activity, data, false);
                    } else if (versionStatus == 0) {

                        String creative = (String) data.get("creative");
                        String channelName = (String) data.get("channelName");

                        int isReview = 0;
                        if ((data.get("isReview") != null)) {
                            isReview = (Integer) data.get("isReview");
                        }

                        //存储到本地
                        UsLocalSaveHelper.getInstance().setBiCreative(creative);
                        // Creative, channel name and review flag are stored locally before the
                        // listener is called, so code reacting to onInitSuccess can already read
                        // them.
                        UsLocalSaveHelper.getInstance().setChannelName(channelName);
                        UsLocalSaveHelper.getInstance().setReview(isReview);

                        // The success payload is a JSON string built from a map with the two keys
                        // channelName and creative, converted by MkUtil.getJsonStr4Map.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("channelName", channelName);
                        map.put("creative", creative);
                        BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, true, "OK");

                        //初始化成功回调内容为渠道名和creative
                        fsListener.onInitSuccess(MkUtil.getJsonStr4Map(map));
                    } else {
                        // A versionStatus other than 0 or 1 fails init with the outer code, which
                        // is 0 here because the request itself succeeded.
                        initFailed(activity, fsListener, code, msg);
                    }
                } else {
                    initFailed(activity, fsListener, code, msg);
                }
            }
        });
    }

    /**
     * 初始化失败
     */
    private static void initFailed(Activity activity, FusionSDKListener fsListener, int code, String msg) {
        // Every init failure logs, sends a BI failure result, shows a tip, and then calls
        // onInitFailed with type 3 and the fixed code 11002; the server's code only appears in the
        // log.
        MkLog.i("fusioninit failed, code=" + code + ", msg=" + msg);
        BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, false, msg);
        MkUtil.showTip(activity, ResourceString.getString("fs_init_filed") + " " + msg);
        //type=3为init接口失败的回调
        fsListener.onInitFailed(3, 11002, msg);
    }

    /**
     * 登出接口
     */
    public static void logout(final Activity activity, final boolean isSuccess, final int code, final String msg, final FusionSDKListener fsListener) {

        // With a null listener nothing happens at all, and the logout state flag is not set
        // either.
        if (null != fsListener) {
            //新开一条线程延迟500ms后，在UI线程回调fsListener
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new thread sleeps 500 ms and then posts to the activity's UI thread,
                        // so the listener runs on the UI thread and not on the caller's stack; an
                        // interrupt during the sleep prints the trace and drops the callback.
                        Thread.sleep(500);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isSuccess) {
                                    // The logout flag is set before onLogoutSuccess so the
                                    // listener already sees the new state; failures use type 2
                                    // with the caller's code and message.
                                    UsLocalSaveHelper.getInstance().setLogoutState(true);
                                    fsListener.onLogoutSuccess();
                                } else {
                                    fsListener.onLogoutFailed(2, code, msg);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * 判断是否是第一次登录
     */
    public static boolean isFirstTimeLogin(Activity context, String req_result) {
        try {
            if (!TextUtils.isEmpty(req_result)) {
                Map<String, Object> response = MkUtil.getMap4RequestResponseJsonStr(req_result);
                // String.valueOf turns a missing already_login into the text null, which is not 0,
                // so only a value that prints as 0 means first login; empty input or any exception
                // while parsing returns false.
                String status = String.valueOf(response.get("already_login"));
                if (!TextUtils.isEmpty(status) && status.equals("0")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return false;
    }


    /**
     * 上報异常日志
     *
     * @param exceptionName  错误名称
     * @param exceptionValue 错误值
     * @param exceptionTrace 详细日志信息
     */
    public static void reportExceptionData4Bugly(Activity context, String exceptionName, String exceptionValue, String exceptionTrace) {
        // Name, value and trace are posted as a custom crash through Bugly's InnerApi, which sends
        // them asynchronously.
        InnerApi.postU3dCrashAsync(exceptionName, exceptionValue, exceptionTrace);
    }

    /**
     * 存入自定义字段异常日志
     *
     * @param exceptionName  错误名称
     * @param exceptionValue 错误值
     */
    public static void reportExceptionUserData4Bugly(Activity context, String exceptionName, String exceptionValue) {
        // Stores a key-value pair that Bugly attaches to later crash reports;
        // removeExceptionUserData4Bugly deletes the pair with the same key.
        CrashReport.putUserData(context, exceptionName, exceptionValue);
    }

    /**
     * 删除自定义字段异常日志
     *
     * @param exceptionName 错误名称
     */
    public static void removeExceptionUserData4Bugly(Activity context, String exceptionName) {
        CrashReport.removeUserData(context, exceptionName);
    }

}

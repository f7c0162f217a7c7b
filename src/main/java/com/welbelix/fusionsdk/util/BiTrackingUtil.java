/*
 * Collects analytics (BI) events and posts them through FusionSDKApiManager, showing a tip dialog
 * with the outcome of each submission. Most public methods build a small JSON payload and hand it
 * to sendBiData, which checks it and either sends it straight away or, for CDN load errors, first
 * runs ping/traceroute and sends the enriched result. A separate heartbeat path sends the stored
 * role info once, then repeatedly on a java.util.Timer held in static fields; startBeatTracking
 * starts it and close stops it. The shared state is the lazily created singleton, that timer, and
 * a flag that limits traceroute setup to one run.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.tracerouping.TracerouteWithPing;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BiTrackingUtil {
    /**
     * Kept only as a reference; the timer cancelled in stopBeatLoopTask is what stops this task.
     */
    private static TimerTask beatTrackingTask;
    private static Timer beatTrackingTimer;
    private static BiTrackingUtil instance;
    private static int timer = 180000;
    private boolean tracerouteTaskIsRun = false;

    /**
     * Creates the instance on the first call and returns that same object afterwards; there is no
     * locking around the null check.
     */
    public static BiTrackingUtil getInstance() {
        if (instance == null) {
            instance = new BiTrackingUtil();
        }
        return instance;
    }

    /**
     * Only stops the heartbeat timer; the traceroute flag and any CDN reporting already under way
     * are left as they are.
     */
    public void close() {
        stopBeatLoopTask();
    }


    /**
     * Sends one beat at once, then schedules the rest, so with BI_TIME 60000 beats go out at about
     * 0 s, 60 s, 120 s and so on while the timer conditions hold.
     */
    public void startBeatTracking(final Activity activity) {
        try {
            biBeatTracking(activity);
            startBeatTrackingLoop(activity);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so a missing metric or payload is logged
     * and dropped without a network call. The metric "loadingCDNResError" is the only one routed
     * to the ping/traceroute path.
     */
    public void sendBiData(final Activity activity, final String metric, final String jsonData) {
        if (TextUtils.isEmpty(metric) || TextUtils.isEmpty(jsonData)) {
            MkLog.e("调用BI数据转接接口失败, metric和jsonData参数不能空" + ":" + "metric :" + metric + "jsonData：" + jsonData);
            return;
        }

        if (metric.equals("loadingCDNResError")) {
            sendCDNConnectionErrorData(activity, metric, jsonData);
        } else {
            sendBiDataLogic(activity, metric, jsonData);
        }
    }

    // 用于分析路由跳数，域名，ping，tracert
    private void sendCDNConnectionErrorData(final Activity activity, final String metric, final String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            final String fileURL = jsonObject.optString("fileURL");
            final String inetAddress = jsonObject.optString("inetAddress");
            final String type = jsonObject.optString("type");

            // Without an address there is nothing to ping, so the report goes out at once with the
            // empty address also in the ping-result field.
            if (TextUtils.isEmpty(inetAddress)) {
                MkLog.e("inetAddress is empty, not for ping operation!!!");

                makeTraceroutJsonObject(activity, metric, fileURL, inetAddress, type, inetAddress);
                return;
            }

            // Nothing in this class resets the flag. So the listener and executeTraceroute run
            // only for the first CDN error that has an address; later errors only queue one more
            // ping target on the shared TracerouteWithPing instance.
            if (tracerouteTaskIsRun) {
                TracerouteWithPing.getInstance().addPingInfo(inetAddress, 40);
            } else {
                tracerouteTaskIsRun = true;
                TracerouteWithPing.getInstance().addPingInfo(inetAddress, 40);
                TracerouteWithPing.getInstance().setOnTracerouteListener(new TracerouteWithPing.OnTracerouteListener() {
                    @Override
                    public void onTracerouteCallback(String pingResult) {
                        makeTraceroutJsonObject(activity, metric, fileURL, inetAddress, type, pingResult);
                    }
                });
                TracerouteWithPing.getInstance().executeTraceroute(activity);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Builds a fresh payload, so any keys in the caller's original jsonData other than fileURL,
     * inetAddress and type are not forwarded. It adds the device DNS and the traceroute/ping text.
     */
    private void makeTraceroutJsonObject(Activity activity,String metric, String fileURL, String inetAddress, String type, String pingResult) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileURL", fileURL);
            jsonObject.put("inetAddress", inetAddress);
            jsonObject.put("type", type);
            jsonObject.put("dns", DeviceUtils.getDns(activity));
            jsonObject.put("traceroutePing", pingResult);
            MkLog.d("TracerouteWithPing " + jsonObject.toString());

            sendBiDataLogic(activity,metric,jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    /**
     * A response code of 0 counts as success and shows the submitted payload in the tip dialog.
     * Any other code shows "code:<code>, msg：<msg>" instead, for example "code:500, msg：timeout".
     */
    private void sendBiDataLogic(final Activity activity, final String metric, final String jsonData) {
        FusionSDKApiManager.getInstance().callFusionSDKSendBiData(activity, metric, jsonData, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(final int code, final String msg, Map<String, Object> extData) {
                if (code == 0) {
                    MkUtil.showSubmitDataTipDialog(activity, "Bi", metric, jsonData, true);
                    printSubmitResult(true,code,msg,metric);
                } else {
                    MkUtil.showSubmitDataTipDialog(activity,"Bi", metric, "code:" + code + ", msg：" + msg, false);
                    printSubmitResult(false,code,msg,metric);
                }
            }
        });
    }

    private static void printSubmitResult(Boolean isSuccess,int code,String msg,String metric){
        MkLog.d("调用BI数据转接接口, isSuccess=" + isSuccess + ", metric=" + metric + ", code=" + code + ", msg=" + msg);
    }

    /**
     * Reads the role info saved by UsLocalSaveHelper at call time, so each beat carries the latest
     * saved role. The response is only logged, and a failed beat is not retried.
     */
    private void biBeatTracking(final Activity activity) {
        GameRoleInfo gameRoleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
        FusionSDKApiManager.getInstance().callFusionSDKBiBeatTracking(activity, gameRoleInfo, new IFusionRequestCallback() {

            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> extData) {
                MkLog.d("biTrackingBeat " + extData);
            }
        });
    }

    private void startBeatTrackingLoop(final Activity activity) {
        try {
            // Cancels any earlier timer first, so calling startBeatTracking again leaves only one
            // heartbeat loop running.
            stopBeatLoopTask();

            beatTrackingTimer = new Timer();
            beatTrackingTask = new TimerTask() {
                @Override
                public void run() {
                    // Boolean.valueOf(String) is true only for "true" in any letter case; a null
                    // or other value turns the beat off for this tick.
                    Boolean isOpenBiBeatTracking = Boolean.valueOf(FusionConfigParamsHelper.getInstance().getSDKParam("mk_bi_beat_tracking_loop"));
                    // This runs on the Timer thread. BI_TIME is read again on every tick, so
                    // setting it to 0 later skips beats without cancelling the timer. Beats are
                    // sent only while the app is in the foreground and mk_bi_beat_tracking_loop is true.
                    if (isOpenBiBeatTracking && MkUtil.appIsRunningForeground(activity) && FusionSDKApiManager.BI_TIME != 0) {
                        biBeatTracking(activity);
                    }
                }
            };
            // BI_TIME is used as both the first delay and the period. Timer.schedule rejects a
            // period of 0 or less with IllegalArgumentException, which the catch below logs, so a
            // BI_TIME of 0 at start means no loop is scheduled at all.
            beatTrackingTimer.schedule(beatTrackingTask, FusionSDKApiManager.BI_TIME, FusionSDKApiManager.BI_TIME);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    private void stopBeatLoopTask() {
        try {
            // Clearing the field after cancel lets repeated stops, and the stop inside
            // startBeatTrackingLoop, skip the cancel.
            if (beatTrackingTimer != null) {
                beatTrackingTimer.cancel();
                beatTrackingTimer = null;
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Same phylum and empty classfield as sendOpenApp4SA; only the metric name ("openApp" here,
     * "startApp" there) differs.
     */
    public void sendOpenApp4Fs(final Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "1");
            jsonObject.put("classfield","");

            sendBiData(activity, "openApp", jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void sendOpenApp4SA(final Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "1");
            jsonObject.put("classfield","");

            sendBiData(activity, "startApp", jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void sendLoginPage4Fs(final Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "15");
            jsonObject.put("classfield","");

            sendBiData(activity, "loginPage", jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void sendLoginChannel4Fs(final Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "20");
            jsonObject.put("classfield","");

            sendBiData(activity, "loginChannel", jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void sendLogin4Fs(final Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "25");
            jsonObject.put("classfield","");

            sendBiData(activity, "login", jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * actionStatus is "1" on success and "2" on failure. When classfield parses as JSON with a
     * "code" key, that code is copied to the top level. The overload without initCode has no code,
     * so getString throws, the inner catch swallows it, and the event is sent without a code.
     */
    private void sendChannelCallbackLogic(final Activity activity, final String classfield, final Boolean isSuccess, final String actionMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "19");
            jsonObject.put("classfield", classfield);
            jsonObject.put("actionStatus", String.valueOf((isSuccess ? 1 : 2)));
            jsonObject.put("actionMsg", actionMsg);
            try {
                JSONObject classfieldJson = new JSONObject(classfield);
                jsonObject.put("code", classfieldJson.getString("code"));
            } catch (Exception e) {
                // classfield 中可能没有 code，忽略
            }
            sendBiData(activity, "channelCallback", jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 埋点渠道返回信息
     *
     * @param activity
     * @param isSuccess 是否成功
     * @param initCode  错误码
     * @param initMsg   成功或者是错误信息,一般是callback的msg、exception、code
     */
    public void sendChannelCallback(final Activity activity, final Boolean isSuccess, final int initCode,
                                    final String initMsg) {

        // A null isSuccess throws NullPointerException to the caller when it is unboxed below,
        // because this method has no try block. For example, isSuccess true and initCode 1001
        // produce a classfield holding code "1001" and actionStatus "1".
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(initCode));
        map.put("msg", initMsg);

        map.put("actionStatus", String.valueOf((isSuccess ? 1 : 2)));
        map.put("actionMsg", initMsg);

        getInstance().sendChannelCallbackLogic(activity, MkUtil.getJsonStr4Map(map), isSuccess, initMsg);
    }

    public void sendChannelCallback(final Activity activity, final Boolean isSuccess, final String initMsg) {

        Map<String, String> map = new HashMap<>();
        map.put("msg", initMsg);

        getInstance().sendChannelCallbackLogic(activity, MkUtil.getJsonStr4Map(map), isSuccess, initMsg);
    }

    /**
     * The caller's classfield is sent unchanged as the whole payload, so it must be non-empty JSON
     * text or sendBiData drops it.
     */
    public void sendRequestPermissionResult(Activity activity, String classfield) {
        try {
            sendBiData(activity, "phoneAuthResult", classfield);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void sendRequestPermissionStart(Activity activity) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("metric", "phoneAuthNew");
            map.put("actionStatus", "1");
            sendBiData(activity, "phoneAuthNew", MkUtil.getJsonStr4Map(map));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * The raw Map lets the payload be built without generics. The map is also written to logcat
     * before sending, and the result message gets a fixed prefix for success or for failure.
     */
    public void sendChannelSdkInitResult(Activity activity, boolean isSuccess, int code, String msg) {
        try {
            Map map = new HashMap();
            map.put("metric", "channelSdkInit");
            map.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
            if (isSuccess) {
                map.put("actionMsg", "成功" + msg);
            } else {
                map.put("actionMsg", "错误信息" + msg);
            }
            map.put("code", code + "");
            Log.d("111111", map.toString());
            sendBiData(activity, "channelSdkInit", MkUtil.getJsonStr4Map(map));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void sendFsSdkInitResult(Activity activity, boolean isSuccess, String msg) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("metric", "sdkInit");
            map.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
            map.put("actionMsg", msg);
            sendBiData(activity, "sdkInit", MkUtil.getJsonStr4Map(map));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    /**
     * The order id goes under "order_no", with actionStatus "1" for a successful payment and "2"
     * for a failed one.
     */
    public void sendFsSdkPayResult(Activity activity, boolean isSuccess, String orderId) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("metric", "sdkTrackPay");
            map.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
            map.put("order_no", orderId);
            sendBiData(activity, "sdkTrackPay", MkUtil.getJsonStr4Map(map));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}

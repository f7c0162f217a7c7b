/*
 * Bridges a Lua game running in a Cocos2d-x activity to a fusion login and payment SDK, to install
 * attribution, to crash reporting and to Android runtime permissions. Entry points such as
 * SDKLogin, SDKPayAndroid and SDKExit post their work onto the Handler given to Init. SDK
 * callbacks such as onLoginSuccess and onSDKInitResult turn results into numeric status codes and
 * strings and deliver them, again through that Handler, to the native setCC methods. State is
 * shared in static fields: the activity and Handler set by Init, the created and init-success
 * flags, the last init result, and the install data captured at login. Init must run with a
 * non-null activity before any method that uses mHandler or mCocos2dxActivity.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.UsStatUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so one set of activity, Handler and status state serves the whole
 * process.
 */
public class HoolaiSDK {
    /**
     * Set once HoolaiOnCreate has run. Init skips creation while it is true, SDKLogin returns
     * without logging in while it is false, and KeyBack starts an exit only when it is true.
     */
    protected static boolean  IS_HoolaiSDK_OK = false;
    /**
     * Guards AppActivity.onHLInitSuccess so it fires only on the first init result that needs
     * real-name data, even if onSDKInitResult is called again.
     */
    private static boolean  IS_MKInit_OK = false;
    /**
     * Both this and the info string below are overwritten by every onSDKInitResult call and read
     * back by SDKStatus and SDKGetInitInfo. The info becomes a JSON string when the result
     * requires real-name data.
     */
    private static int hoolaiSDKStatus;      /**SDK初始结果*/
    private static String hoolaiSDKInitInfo="";  /**SDK初始信息*/
    private static String hoolaiProduceInfo="";
    protected static AppActivity mCocos2dxActivity;
    protected static Handler mHandler;
    protected static Context gContext;
    /**
     * Filled by the OpenInstall callback registered in onLoginSuccess; until that callback runs,
     * both getters return the empty string.
     */
    private static String openInstallData = "";
    private static String openInstallChannel = "";
    /**
     * Passed to every requestPermissions call here; onRequestPermissionsResult does not compare
     * requestCode against it.
     */
    protected final static int PERMISSIONS_REQUEST_CODE = 2;


    /**
     * A null activity leaves every field untouched and skips SDK creation, so mHandler stays
     * unset. A second call with a new activity replaces the stored activity and Handler but does
     * not recreate the SDK.
     */
    public static void Init(AppActivity cocos2dxActivity, Handler handler)
    {
        if(cocos2dxActivity!=null){
            mCocos2dxActivity = cocos2dxActivity;
            gContext =cocos2dxActivity;

            mHandler = handler;
            if(IS_HoolaiSDK_OK==false)
                HoolaiOnCreate();   //SDK OnCreate
        }
    }

    /**
     * A direct call runs FusionSDKUtils.initCreate again regardless of IS_HoolaiSDK_OK. The flag
     * is set only after initCreate returns, so an exception there leaves it false.
     */
    public static void HoolaiOnCreate() {
        FusionSDKUtils.initCreate(mCocos2dxActivity);
        IS_HoolaiSDK_OK = true;
    }

    /**
     * Reports login code 1 with the sub game ID as product ID and the parent game ID, as text, in
     * the s_uid slot, plus the token, channel name and channel user ID. Both bind flags are always
     * false. The install query is issued first, but its result is stored in the static fields on
     * its own and is not part of the login report.
     */
    public static void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {

        // subID is unboxed into an int when passed below. gameID becomes the string "null"
        // through String.valueOf if it is null.
        Integer subID = FusionConfigParamsHelper.getInstance().getSubGameID();   //子渠道号
        Integer gameID = FusionConfigParamsHelper.getInstance().getGameID();   //父渠道号
        String channelName = UsLocalSaveHelper.getInstance().getChannelName();   //当前渠道
        String accessToken = loginUserInfo.getAccessToken();  //accessToken
        String channelUID = loginUserInfo.getChannelUID(); //当前渠道的用户ID
        String gameIDText = String.valueOf(gameID);

        // The adapter only caches the channel and custom data; nothing is sent to Lua here, so Lua
        // reads them later through getOpenInstallAdapterChannel and getOpenInstallAdapterData.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData)
            {
                //获取渠道数据
                openInstallChannel = appData.getChannel();
                //获取自定义数据
                openInstallData = appData.getData();


                Log.d("OpenInstall", "getInstall : installData = " + appData.toString());
            }

        });
        setHoolaiSDKLoginStatus(1,subID,accessToken,gameIDText,channelName,channelUID,false,false);

        //bugly 设置用户ID
        CrashReport.setUserId(channelUID);
    }
    /**
     * Converts the locally saved account ID to text with String.valueOf; it reads stored state
     * directly and does not go through mHandler.
     */
    public static String getAccountID(){
        //获取当前用户的信息
        return String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
    }
    /**
     * Sends code 2 with placeholder fields (product ID 0, s_uid "0", empty token and channel
     * strings); platformName, type, code and msg are not forwarded.
     */
    public static void onLoginFailed(String platformName, int type, int code, String msg) {
        setHoolaiSDKLoginStatus(2,0,"","0","","",false,false);
    }
    /**
     * Code 3 goes through the separate setCCHoolaiSDKLoginOutVar native, not the login status
     * variable used for codes 1 and 2.
     */
    public static void onLoginOut(){
        mHandler.post(new Runnable()
        {
            public void run()
            {
                setCCHoolaiSDKLoginOutVar(3);
            }
        });
    }
    /**
     * Logs and forwards the init result one Handler turn later, so the native side receives it
     * after onSDKInitResult has already returned.
     */
    public static void setHoolaiSDKInitStatus(final int pFlag,final String pMsg,final boolean pNeedRealName)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                Log.v("SDKINIT", pMsg);
                setCCHoolaiSDKInitStatus(pFlag,pMsg,pNeedRealName); //错误码，错误信息
            }
        });
    }

    public static boolean accountManager(){
        return false;
    }

    /**
     * Shared by SDKPaySuccess and SDKPayFail, with flag 1 for success and 2 for failure.
     */
    public static void setHoolaiSdkPayStatic(final int pFlag,final String pMsg)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                setCCHoolaiSDKPayStatus(pFlag,pMsg);
            }
        });
    }

    /**
     * Every parameter is final so the Runnable can capture it; the five native calls run in one
     * Handler turn in a fixed order.
     */
    public static void setHoolaiSDKLoginStatus(
            final int _var,
            final int _productId,
            final String _accessToken,
            final String _s_uid,
            final String _channel,
            final String _channelUid,
            final boolean _bindPhone,
            final boolean _bindEmail
    ) {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                // _productId goes in the pUid slot and _s_uid in the s_uid slot; onLoginSuccess
                // fills them with the sub game ID and the parent game ID text.
                setCCHoolaiSDKLoginStatus(_productId,_s_uid);   //用户的渠道ID， 用户在渠道的唯一ID
                setCCHoolaiSDKLoginStatusAccessToken(_accessToken); //acess_token
                setCCHoolaiSDKLoginStatusChannel(_channel,_channelUid); //渠道号，渠道用户id
                setCCHoolaiSDKLoginStatusBind(_bindPhone,_bindEmail);   //游戏是否需要绑定 false 不需要  true 需要
                // Sent last, so the status code reaches native code only after the token, channel
                // and bind flags have been delivered.
                setCCHoolaiSDKLoginStatusVar(_var);    //错误码 1 登录成功， 2，登录失败
            }
        });
    }
    /**
     * Forwards the channel code and custom data to native code one Handler turn later, like the
     * other status setters.
     */
    public static void OpenInstallCallBackLua(final String _channelCode,final String _appData) {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                setCCOpenInstallCallBackLua(_channelCode,_appData);   //渠道号，自定义数据
            }
        });
    }

    /**
     * Posted like the other setters, so the exit result reaches native code on the Handler's
     * thread rather than the caller's.
     */
    public static void setHoolaiSDKExitStatus(final int pFlag,final String pMsg)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                setCCHoolaiSDKExitStatus(pFlag,pMsg);   //错误码，错误信息
            }
        });
    }
    public static void setHoolaiSdkKeyBackStatic(final int pFlag)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                setCCHoolaiSDKKeyBackStatus(pFlag); //错误码
            }
        });
    }

    /**
     * Reports only whether HoolaiOnCreate ran, not whether the SDK init succeeded; that outcome is
     * kept in hoolaiSDKStatus.
     */
    public static boolean SDKInitStatus(){
        return IS_HoolaiSDK_OK;
    }

    public static int SDKStatus(){
        return hoolaiSDKStatus;
    }

    public static String SDKGetInitInfo(){
        return hoolaiSDKInitInfo;
    }

    //call by lua
    public static boolean SDKMKInit()
    {
        // Returns true before initSDK has even run, because the call is only posted to the
        // Handler.
        Log.v("SDKINIT", "setSDKInit ");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FusionSDKUtils.initSDK();
            }
        });
        return true;
    }

    //回调
    public static void onSDKInitResult(String pMsg,int pFlag ,boolean pNeedRealName)
    {
        // Flag and message are stored first, so SDKStatus and SDKGetInitInfo see them even before
        // the posted notification runs.
        Log.v("SDKINIT", "onSDKInitResult "+"errCode :"+pFlag+" msg = "+pMsg);
        hoolaiSDKStatus = pFlag;
        hoolaiSDKInitInfo = pMsg;
        // When real-name data is needed, the stored message is replaced by a JSON object, e.g.
        // {"channel":"c1","channeluid":1001,"productId":2002,...}, where channeluid holds the
        // parent game ID. That JSON, not pMsg, is what Lua receives.
        if(pNeedRealName){


            Integer subID = FusionConfigParamsHelper.getInstance().getSubGameID();   //子渠道号
            Integer gameID = FusionConfigParamsHelper.getInstance().getGameID();   //父渠道号
            String channelName = UsLocalSaveHelper.getInstance().getChannelName();   //当前渠道
            String bicreativeId = UsLocalSaveHelper.getInstance().getBiCreative();  //用户广告
            // 获取设备唯一标识。
            String deviceId =  UsStatUtil.getDeviceID(mCocos2dxActivity);



            JSONObject json = new JSONObject();
            // Each put has its own try block, so a failure on one key still lets the rest be
            // added. A null value, such as a missing channel name, removes the key rather than
            // storing null.
            try {
                json.put("channel", channelName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                json.put("channeluid", gameID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                json.put("productId", subID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                json.put("bicreativeId", bicreativeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                json.put("biudid", deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hoolaiSDKInitInfo = json.toString();
            if(IS_MKInit_OK==false){
                IS_MKInit_OK = true;
                AppActivity.onHLInitSuccess();
            }
        }
        // Runs on every call, with or without real-name data, and after the one-time success hook.
        setHoolaiSDKInitStatus(pFlag,hoolaiSDKInitInfo,pNeedRealName);


    }

    public static boolean SDKLogin(final boolean login)
    {

        // Before HoolaiOnCreate has run, nothing is posted yet true is still returned, so callers
        // cannot tell a skipped login from a started one.
        if(IS_HoolaiSDK_OK==false){
            return true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                FusionSDKUtils.login();
            }
        });
        return true;
    }

    /**
     * As with SDKExit below, true only means the call was queued on the Handler.
     */
    public static boolean SDKLoginOut()
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                FusionSDKUtils.logout("");
            }
        });
        return true;
    }
    public static boolean SDKExit()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FusionSDKUtils.exit("");
            }
        });

        return true;
    }
    /**
     * Invokes the activity directly on the caller's thread, without posting to mHandler.
     */
    public static boolean onExitSuccess()
    {
        mCocos2dxActivity.onHLExitSuccess();
        return true;
    }

    /**
     * The JSON argument string is passed unchanged to FusionSDKUtils.pay; no fields are read from
     * it here.
     */
    public static  boolean SDKPayAndroid(final String strJsonArgs){


        mHandler.post(new Runnable()
        {
            public void run()
            {

                Log.d("TAG", " SDKPayAndroid:"+strJsonArgs);
                FusionSDKUtils.pay(  mCocos2dxActivity, strJsonArgs);
            }
        });

        return true;
    }

    /**
     * Posts a runnable that posts again through setHoolaiSdkPayStatic, so the native status
     * arrives two Handler turns later, with the literal text "null" as its message.
     */
    public static boolean SDKPaySuccess(){
        mHandler.post(new Runnable()
        {
            public void run()
            {
                setHoolaiSdkPayStatic(1,"null");
            }
        });
        return true;
    }
    public static boolean SDKPayFail(String msg){
        mHandler.post(new Runnable()
        {
            public void run()
            {
                // A null message is replaced by the text "null" before it reaches native code and
                // the log, so the native side always receives a string.
                if (msg== null){
                    setHoolaiSdkPayStatic(2,"null");
                    Log.e("SDKPayAndroid onFail","null");
                }
                else
                {
                    setHoolaiSdkPayStatic(2,msg);
                    Log.e("SDKPayAndroid onFail",msg);
                }

            }
        });
        return true;
    }

    public static String getProductInfo(){
        return hoolaiProduceInfo;
    }
    public static void syncProductInfo(final String items)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    public static boolean SDKSendBIData(final String metric, final String jsonString)
    {
        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }});
        return true;
    }


    public static void getRealName(){

    }


    /**
     * Builds one JSON array of [permission, showRationale] pairs for each denied entry. For
     * example, requesting CAMERA and RECORD_AUDIO with only CAMERA denied gives
     * [["android.permission.CAMERA",false]] when Android advises no rationale. If all are granted,
     * it sends "[]", unlike the "{}" sent by the check methods.
     */
    public static void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // 汇总所有被拒绝的权限后一次性回调
        JSONArray permisssionArray = new JSONArray();
        // permissions and grantResults are read by the same index, so they must have the same
        // length and order.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                JSONArray permissionStatusArray = new JSONArray();

                permissionStatusArray.put(permissions[i]);

                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        mCocos2dxActivity,
                        permissions[i]
                );

                permissionStatusArray.put(showRationale);

                permisssionArray.put(permissionStatusArray);
            }
        }
        // An empty result array, which Android delivers when a request is interrupted, produces no
        // callback at all.
        if (grantResults.length > 0) {
            setCCHoolaiSDKPermissions(permisssionArray.toString());
        }
    }

    /**
     * Reports to Lua without asking the user unless request is true; permissionsJson must be a
     * JSON array of permission names such as ["android.permission.CAMERA"].
     */
    public static void checkSelfPermission(final String permissionsJson, final boolean request){
        Log.v("Permission", "checkSelfPermission "+permissionsJson);

        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray;

                try {
                    jsonArray = new JSONArray(permissionsJson);

                    List<String> permissionList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (ContextCompat.checkSelfPermission(
                                mCocos2dxActivity,
                                jsonArray.getString(i)
                        ) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(jsonArray.getString(i));
                        }
                    }

                    // "{}" is the all-granted signal, distinct from the array form used for
                    // denials.
                    if (permissionList.isEmpty()) {
                        Log.v("Permission", "checkSelfPermission all granted");
                        setCCHoolaiSDKPermissions("{}"); //All permissions are granted.
                    } else {
                        // With request true, this path sends nothing itself; the next report comes
                        // from the system's permission result.
                        if (request) {
                            Log.v("Permission", "checkSelfPermission do request");
                            String[] permissions = permissionList.toArray(new String[permissionList.size()]);

                            ActivityCompat.requestPermissions(
                                    mCocos2dxActivity,
                                    permissions,
                                    PERMISSIONS_REQUEST_CODE
                            );
                        }
                        else{
                            Log.v("Permission", "checkSelfPermission do not request");
                            // Uses the same pair format as onRequestPermissionsResult, built only
                            // from the permissions still missing.
                            JSONArray permisssionArray = new JSONArray();

                            for (int i = 0; i < permissionList.size(); i++) {
                                JSONArray permissionStatusArray = new JSONArray();

                                permissionStatusArray.put(permissionList.get(i));
                                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(mCocos2dxActivity,permissionList.get(i));

                                permissionStatusArray.put(showRationale);

                                permisssionArray.put(permissionStatusArray);
                            }
                            setCCHoolaiSDKPermissions(permisssionArray.toString());
                        }

                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so Lua gets no permission callback for that
                    // check.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like checkSelfPermission with request always true: it never reports denials itself,
     * only the all-granted "{}".
     */
    public static void SDKsetPermission(final String permissionsJson){
        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray;

                try {
                    jsonArray = new JSONArray(permissionsJson);

                    List<String> permissionList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (ContextCompat.checkSelfPermission(
                                mCocos2dxActivity,
                                jsonArray.getString(i)
                        ) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(jsonArray.getString(i));
                        }
                    }

                    if (permissionList.isEmpty()) {
                        setCCHoolaiSDKPermissions("{}"); //All permissions are granted.
                    } else {
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);

                        ActivityCompat.requestPermissions(
                                mCocos2dxActivity,
                                permissions,
                                PERMISSIONS_REQUEST_CODE
                        );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks a single permission synchronously on the caller's thread and never prompts the user.
     */
    public static boolean checkPermission(final String permission){
        Log.v("checkPermission", permission);
        if (ContextCompat.checkSelfPermission(mCocos2dxActivity, permission)
                == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Takes actionType as the metric and phylum from the event JSON, then passes the whole
     * original string along as the payload, e.g. {"actionType":"level_up","phylum":"gamebase"}
     * goes to sendBiData with metric "level_up".
     */
    public static boolean SDKsetUserExtData(final String eventJson)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                String metric = "";
                String phylum = "";
                Log.d("TAG", " SDKsetUserExtData:"+eventJson);
                JSONObject json;
                try {
                    json = new JSONObject(eventJson);
                    metric = json.optString("actionType");
                    phylum = json.optString("phylum");
                } catch (JSONException e) {
                    // On invalid JSON both stay empty, so the event falls through to trackEvent
                    // with an empty metric.
                    e.printStackTrace();
                }

                Log.d("TAG", " metric:"+metric+" phylum:"+phylum+" paramstring:"+eventJson);
                // 按phylum区分上传方式，gamebase走BI上报，其余走事件统计
                if (phylum.equals("gamebase")){
                    FusionSDKUtils.sendBiData(mCocos2dxActivity, metric, eventJson);
                }else{
                    FusionSDKUtils.trackEvent(mCocos2dxActivity, metric, eventJson);
                }
            }
        });

        return true;
    }

    /**
     * Lua is told about the key press with code 1 before any exit starts; before HoolaiOnCreate
     * has run, only the notification is sent.
     */
    public static void KeyBack()
    {
        //KeyBack
        setHoolaiSdkKeyBackStatic(1);
        if(IS_HoolaiSDK_OK){
            SDKExit();
        }
    }

    public static void specialInvoke(int funCode) {
    }

    private static void setPushCallback() {

    }

    public static String getOpenInstallAdapterData() {
        Log.d("OpenInstall", "getOpenInstallAdapterData : data = " + openInstallData);
        return openInstallData;
    }
    public static String getOpenInstallAdapterChannel() {
        Log.d("OpenInstall", "getOpenInstallAdapterChannel : Channel = " + openInstallChannel);
        return openInstallChannel;
    }
    /**
     * Posts the given method name to callExtMethod together with the activity; nothing is reported
     * back here.
     */
    public static void openSDKPrivacy(final String methodName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FusionSDK.getInstance().callExtMethod(mCocos2dxActivity,methodName);
            }
        });
    }

    public static String getAndroidManifestMeta(String key){
        return "";
    }

    /**
     * These are declared native, so each call crosses into native code. The login, pay, init and
     * exit setters are called from Runnables posted to mHandler; the permission setter is called
     * on the UI thread or directly in onRequestPermissionsResult.
     */
    public static native void setCCHoolaiSDKKeyBackStatus(final int pFlag);
    public static native void setCCHoolaiSDKLoginOutVar(final int pFlag);
    public static native void setCCHoolaiSDKLoginStatus(final int pUid,final String s_uid);
    public static native void setCCHoolaiSDKLoginStatusAccessToken(final String pToken);
    public static native void setCCHoolaiSDKLoginStatusVar(final int pVar);
    public static native void setCCHoolaiSDKLoginStatusChannel(final String pChannel,final String pChannelUid);
    public static native void setCCHoolaiSDKLoginStatusBind(final boolean bindPhone,final boolean bindEmail);
    public static native void setCCHoolaiSDKExitStatus(final int pFlag,final String pMsg);
    public static native void setCCHoolaiSDKPayStatus(final int pFlag,final String pMsg);
    public static native void setCCHoolaiSDKInitStatus(final int pFlag,final String pMsg,final boolean pNeedRealName);
    public static native void setCCHoolaiSDKSpecialInvokeVar(final String pSpecialInvoke);
    public static native void setCCHoolaiSDKPermissions(final String permission);
    public static native void setCCHoolaiSDKCheckPermissions(final String permission);
    public static native void setCCOpenInstallCallBackLua(final String _channel,final String _data);

}

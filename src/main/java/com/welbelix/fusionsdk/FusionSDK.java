/*
 * Acts as the single entry point a game calls into, and forwards each request to a channel adapter
 * that is built during init. init loads the SDK config from the app's assets and builds the
 * adapter through AdapterManager. It stores the init params, listener and language in
 * UsLocalSaveHelper, then asks the server whether a privacy agreement dialog must come first.
 * After that, handleInit requests permissions and starts tracking, BI, crash reporting and
 * third-party components, and only then runs the adapter's own initSDK. Nearly every later method
 * checks the inherited _adapter for null and runs on the UI thread, so calls made before a
 * successful init do nothing.
 */
package com.welbelix.fusionsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.BaseAdapterHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionSDK;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.payment.FusionPayManagament;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PolicyUserTipDialog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.zxing.zxinglibrary.android.CaptureActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @Class: FusionSDK
 * @Desc: 聚合SDK
 */
public class FusionSDK extends FusionActivitySDK implements IFusionSDK {

    /**
     * Created eagerly, so getInstance normally returns this object. It builds a new one only if
     * the field has become null.
     */
    private static FusionSDK instance = new FusionSDK();

    /**
     * The constructor is private, so getInstance is the only way to obtain the facade.
     */
    private FusionSDK() {
    }

    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    /**
     * Shows a short toast. Init failures always use it; later failures use it only when
     * UsLocalSaveHelper.isShowErrTip() is true.
     */
    private static void showErrorTip(Context actContext, String tip) {
        Toast.makeText(actContext,tip,Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化
     *
     * @param activity
     * @param params
     * @param listener
     */
    @Override
    public void init(final Activity activity, FsInitParams params, FusionSDKListener listener) {
        MkLog.i("FusionSDK init");
        // The config has to load first, because AdapterManager and every getSDKParam lookup read
        // from it. On failure the listener has already been told through doUsListenerFailed.
        if (!checkLoadFusionConfig(activity, listener)) {
            return;
        }
        // A null adapter ends init here, with onInitFailed sent to the listener. Every later
        // method that guards on _adapter then becomes a no-op.
        this._adapter = AdapterManager.initAdapter(activity);
        if(null == this._adapter){
            MkLog.e("初始化SDK适配器失败");
            showErrorTip(activity,"初始化SDK适配器失败");
            doUsListenerFailed(listener, "初始化SDK适配器失败");
            return;
        }
        try {
            // The params, listener and language are stored before the server request, so the
            // asynchronous callbacks and later API calls can read them from the helper.
            UsLocalSaveHelper.getInstance().setUsInitParams(params);
            UsLocalSaveHelper.getInstance().setUsListener(listener);
            UsLocalSaveHelper.getInstance().setCurrentLanguage(MkUtil.getSettingsLanguage(activity));
            this._adapter.setAppActivity(activity);
            // Landscape is set only when the requested orientation equals
            // SCREEN_ORIENTATION_LANDSCAPE exactly. For example,
            // SCREEN_ORIENTATION_SENSOR_LANDSCAPE makes this false.
            this._adapter.setIsLandScape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The server reply decides the policy dialog. Code 0 with switch "1" shows it, code 0
            // with any other switch skips it, and any non-zero code or exception shows it. So the
            // dialog is skipped only on a successful reply that does not say "1".
            FusionSDKApiManager.getInstance().callFusionSDKPriPopupSwitch(activity, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                    try {
                        if (code == 0) {
                            // If the "switch" key is missing, the value is null and equals throws.
                            // The catch below then shows the policy dialog.
                            String switchcode = (String) (data.get("switch"));
                            if (switchcode.equals("1")) {
                                MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                                    @Override
                                    public void onAgreeSuccess() {
                                        // 1.申请相关权限
                                        handleInit(activity);
                                    }
                                });
                            } else {
                                // With the switch off, init continues at once, without user
                                // agreement.
                                handleInit(activity);
                            }
                        } else {
                            // The request failed, so the dialog is shown as if the switch were on.
                            MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                                @Override
                                public void onAgreeSuccess() {
                                    // 1.申请相关权限
                                    handleInit(activity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure while reading the reply falls back to showing the dialog, so
                        // init still goes through handleInit after the user agrees.
                        MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                            @Override
                            public void onAgreeSuccess() {
                                // 1.申请相关权限
                                handleInit(activity);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only work done on the calling thread before the request returns.
            // Failures inside the callback are handled by the inner catch above.
            MkLog.e("fusioninit exception=" + e.getMessage(), e);
            showErrorTip(activity,"初始化聚合SDK失败");
            doUsListenerFailed(listener, e.getMessage());
        }

    }

    /**
     * The permission helper decides which permissions this factory or adapter needs. On grant,
     * tracking, the BI open-app events, Bugly and third components start first, and the adapter's
     * initSDK runs last on the UI thread. On refusal the app exits, so init never completes.
     */
    private void handleInit(final Activity activity) {
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(activity, _adapter, new IPermssionRequestCallback() {
            @Override
            public void onGranted() {
                // 2.第三方开始初始化

                initTrackingIO(activity);

                sendBiData4OpenApp(activity);

                initBugly(activity);

                initThirdComponents(activity, FusionConfigParamsHelper.getInstance().getSDKName());

                // runOnUiThread runs the task right away when already on the UI thread and
                // otherwise posts it. The adapter's SDK init therefore always runs on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.initSDK(activity);
                    }
                });

            }

            @Override
            public void onRefused() {
                // Refusing the required permissions ends the app rather than continuing with init.
                MkUtil.exitApp(activity);
            }
        });
    }


    /**
     * Bugly崩溃统计
     *
     * @param ctx
     */
    private static void initBugly(Context ctx) {
        // All three values come from the loaded SDK config.
        String appKey = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_appkey");
        String isDebugMode = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_debugmode");
        String channelTag = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_channeltag");
        // Debug mode is on only for a case-insensitive "true". For example, "TRUE" gives true,
        // while "yes" or a missing value gives false.
        boolean isDebug = isDebugMode != null && isDebugMode.toLowerCase(Locale.US).equals("true");
        // An empty or missing app key skips crash reporting completely and leaves the Bugly
        // success flag unset.
        if (TextUtils.isEmpty(appKey)) {
            MkLog.d("AppID为空 不进行BuglySDK初始化 ");
            return;
        }
        if (TextUtils.isEmpty(channelTag)) {
            // When no channel tag is configured, the SDK name is used as the channel.
            channelTag = FusionConfigParamsHelper.getInstance().getSDKName();
        }
        if (!TextUtils.isEmpty(appKey)) {
            // 初始化Bugly
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
            // The strategy labels crash reports with the channel, the app version name and the
            // package name.
            strategy.setAppChannel(channelTag);
            strategy.setAppVersion(DeviceUtils.getAppVersionName(ctx));
            strategy.setAppPackageName(ctx.getPackageName());
            CrashReport.initCrashReport(ctx, appKey, isDebug, strategy);
            // Records that crash reporting started, so other code can check the flag before using
            // it.
            UsLocalSaveHelper.getInstance().setBuglyInitSuccess(true);
            MkLog.d("BuglySDK 初始化成功 ");
        }

    }

    private void initThirdComponents(Context context, String sdkName) {
        ThirdComponentsUtil.getInstance().init(context, sdkName);
    }

    /**
     * Every init failure passes the same fixed values, 1 and 21001, so callers can tell failures
     * apart only by errmsg. A null listener is ignored.
     */
    private void doUsListenerFailed(FusionSDKListener listener, String errmsg) {
        if (null != listener) {
            listener.onInitFailed(1, 21001, errmsg);
        }
    }

    /**
     * Returns false when the config cannot be loaded from the activity. In that case it toasts the
     * missing mk_fusionsdk_config message and notifies the listener.
     */
    private boolean checkLoadFusionConfig(Activity activity, FusionSDKListener listener) {
        boolean loadSuccess = FusionConfigParamsHelper.getInstance().setFusionConfig(activity);
        if (!loadSuccess) {
            showErrorTip(activity, "找不到SDK配置,请检查assets文件夹下是否存在mk_fusionsdk_config文件!");
            doUsListenerFailed(listener, "找不到SDK配置,请检查assets文件夹下是否存在mk_fusionsdk_config文件!");
        }
        return loadSuccess;
    }

    /**
     * Tracking starts only when mk_trackingio_appkey is set. An empty channel id falls back to the
     * SDK name, as the Bugly channel tag does.
     */
    private void initTrackingIO(Activity activity) {
        String appKey = FusionConfigParamsHelper.getInstance().getSDKParam("mk_trackingio_appkey");
        String channelId = FusionConfigParamsHelper.getInstance().getSDKParam("mk_trackingio_channelid");
        if (TextUtils.isEmpty(appKey)) {
            MkLog.d("AppKey为空 不进行热云SDK初始化 ");
            return;
        }
        TrackingIOUtil.TIInitTrackingIO(activity, appKey, TextUtils.isEmpty(channelId) ? FusionConfigParamsHelper.getInstance().getSDKName() : channelId);
    }

    /**
     * The Fs open-app event is sent only when MkUtil reports the first-open tag. The SA open-app
     * event is sent on every init.
     */
    private void sendBiData4OpenApp(Activity activity) {
        if (MkUtil.getIsFirstOpenAppTag(activity)) {
            BiTrackingUtil.getInstance().sendOpenApp4Fs(activity);
        }
        BiTrackingUtil.getInstance().sendOpenApp4SA(activity);
    }

    /**
     * 登录(正式)
     *
     * @param activity
     */
    @Override
    public void login(final Activity activity) {
        // Needs a successful init first; if _adapter is null, nothing happens and no error is
        // shown.
        MkLog.i("FusionSDK login");
        try {
            if (null != _adapter) {
                // The adapter's current activity is refreshed on every login, because the game may
                // call from a different activity than the one used at init.
                _adapter.setAppActivity(activity);
                final String platformName = FusionConfigParamsHelper.getInstance().getSDKName();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the helper says the user logged out earlier, switchLogin is used
                        // instead of a fresh login, with the same platform name.
                        if (UsLocalSaveHelper.getInstance().isLogoutState()) {
                            _adapter.switchLogin(activity, platformName);
                        } else {
                            _adapter.login(activity, platformName);
                        }
                    }
                });

                // The login-page event is sent right after the login task is scheduled. When the
                // task is posted, the event can therefore be sent before the adapter's login UI
                // runs.
                BiTrackingUtil.getInstance().sendLoginPage4Fs(activity);
            }
        } catch (Exception e) {
            // When the task was posted to the UI thread, exceptions thrown inside it do not reach
            // this catch. Only exceptions on the calling thread do.
            MkLog.e("fusionlogin exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity,"登录聚合SDK失败，" + e.getMessage());
            }
        }
    }

    /**
     * 切换
     *
     * @param activity
     */
    @Override
    public void logout(final Activity activity) {
        // Does nothing before a successful init. The adapter handles the actual account switch on
        // the UI thread.
        MkLog.i("FusionSDK logout");
        try {
            if (null != _adapter) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.logout(activity);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionlogout exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity,"切换聚合SDK账号失败，" + e.getMessage());
            }
        }
    }

    /**
     * 支付
     *
     * @param activity
     * @param fsPayParams
     */
    @Override
    public void pay(final Activity activity, final FsPayParams fsPayParams) {
        MkLog.i("FusionSDK pay");
        try {
            if (null != _adapter) {
                // 缓存 充值参数
                UsLocalSaveHelper.getInstance().setUsPayParams(fsPayParams);

                final String channelName = FusionConfigParamsHelper.getInstance().getSDKName();
                // This is the role info stored by the last submitGameData run, so that call should
                // finish before pay for the payment to carry current role data.
                final GameRoleInfo gameRoleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Payment is routed by channel name through FusionPayManagament rather
                        // than calling the adapter directly.
                        FusionPayManagament.fusionSDKPay(activity, channelName, fsPayParams, gameRoleInfo);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionpay exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity,"聚合SDK充值失败，" + e.getMessage());
            }
        }
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    @Override
    public void exit(final Activity activity) {
        MkLog.i("FusionSDK exit");
        try {
            if (null != _adapter) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter decides whether its own exit dialog is shown;
                        // isShowExitDialog reports that choice.
                        _adapter.exit(activity);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionexit exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity,"聚合SDK退出游戏失败，" + e.getMessage());
            }
        }
    }

    @Override
    public void setIsLandScape(boolean isLandScape) {
        if (null != _adapter) {
            _adapter.setIsLandScape(isLandScape);
        }
    }

    /**
     * Returns false before init, so the game should use its own exit handling in that case.
     */
    @Override
    public boolean isShowExitDialog() {
        if (null != _adapter) {
            return _adapter.isShowExitDialog();
        }
        return false;
    }

    /**
     * scanQrCode, privacy and register are handled in callExtMethod by this class, so they report
     * true even before init. Any other name is answered by the adapter, or gives false with no
     * adapter. methodName must not be null, because equals is called on it.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        if (methodName.equals("scanQrCode")) {
            return true;
        }
        if (methodName.equals("privacy")) {
            return true;
        }
        if (methodName.equals("register")) {
            return true;
        }
        if (null != _adapter) {
            if (methodName.equals("scanQrCode")) {
                return true;
            }
            if (methodName.equals("privacy")) {
                return true;
            }
            if (methodName.equals("register")) {
                return true;
            }
            return _adapter.isSupportMethod(methodName);
        }
        return false;
    }

    @Override
    public String getSdkName() {
        if (null != _adapter) {
            return _adapter.getSdkName();
        }
        return null;
    }

    /**
     * Reads a raw value from the loaded SDK config. It does not depend on the adapter.
     */
    public String getFsConfig(final String key) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(key);
    }

    @Override
    public void callExtMethod(final Activity activity, final String methodName, final Object... extDatas) {
        // The debug tip says "success" before anything runs. It only confirms that the call was
        // received.
        MkLog.i("FusionSDK callExtMethod, methodName=" + methodName + ", paramObjects：" + MkUtil.getExtPatamObjectsStr(extDatas));
        try {
            if (MkUtil.getFusionSDKIsDebug()) {
                MkUtil.showTip(activity, "调用扩展方法=" + methodName + ", 成功");
            }
            // Scanning needs camera, phone-state and storage permissions. If any one is missing,
            // an explanation dialog comes first, and confirming it requests all three. When all
            // are held, the capture screen opens directly.
            if (methodName.equals("scanQrCode")) {
                if (!MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.CAMERA)
                        || !MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        || !MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PolicyUserTipDialog insPolicyUserTipDialog = new PolicyUserTipDialog(activity, false, new ICommonTipDialogCallback() {
                        @Override
                        public void onConfirm() {
                            String [] permissionList = new String[] {
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            };
                            // All three permissions are requested together, and the capture screen
                            // opens from onGranted.
                            MkPermissionHandler.getInstance().requestSelfPermission(
                                    activity,
                                    permissionList,
                                    null,
                                    false,
                                    false,
                                    new IMkPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> grantedPermissions) {
                                            Intent intent = new Intent(activity, CaptureActivity.class);
                                            // Request code 111 opens the QR capture screen.
                                            // onActivityResult below matches only on the result
                                            // code, not on this request code.
                                            activity.startActivityForResult(intent, 111);
                                        }

                                        @Override
                                        public void onRefused(List<String> refusedPermission) {
                                            refusedPermission.size();
                                        }

                                        @Override
                                        public void onAllGranted() {

                                        }
                                    }
                            );
                        }

                        // Cancelling does nothing more. The dialog closes by itself because of
                        // setCancelAutoDismissDialog, and no scan starts.
                        @Override
                        public void onCancel() {

                        }
                    });
                    insPolicyUserTipDialog.setConfirmAutoDismissDialog();
                    insPolicyUserTipDialog.setCancelAutoDismissDialog();
                    insPolicyUserTipDialog.setContent("是否允许获取相机权限、存储权限，以用于开启扫一扫功能");
                    insPolicyUserTipDialog.setConfirmBtnTxt("同意申请");
                    insPolicyUserTipDialog.setCancelVBtnTxt("拒绝申请");
                    insPolicyUserTipDialog.setTitle("权限申请说明");
                    insPolicyUserTipDialog.show();
                } else {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    activity.startActivityForResult(intent, 111);
                }
            }
            // privacy and register both open the policy dialog, with the method name choosing its
            // content. The work is posted to the UI thread.
            if(methodName.equals("privacy")){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(activity,methodName);
                    }
                });
            }
            if(methodName.equals("register")){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(activity,methodName);
                    }
                });
            }


            // This forward runs for every method name, including scanQrCode, privacy and register.
            // The adapter sees built-in calls too, but only after init.
            if (null != _adapter) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // extDatas 可能为空，可能有参数
                        _adapter.callExtMethod(activity, methodName, extDatas);
                    }
                });
            }
        } catch (Exception e) {
            // Extension failures are only logged; unlike login or pay, no toast is shown.
            MkLog.e("fusion ExtMethod exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The parent class handles the result first, and then this class checks for a scan result.
        super.onActivityResult(activity, requestCode, resultCode, data);
        // result code set by the scan activity once a QR code was read
        if (resultCode == -951085792){
            Log.d("mkzxing", ""+ data.getStringExtra("codedContent"));

                // The scanned content is sent to the server's QR login notify endpoint. data must
                // be non-null here, because getStringExtra is called on it.
                FusionSDKApiManager.getInstance().callFusionSDKzxingLoginNotify(
                        activity,
                        data.getStringExtra("codedContent"),
                        new IFusionRequestCallback() {
                            @Override
                            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> datas) {
                                // The server's message is shown as a long toast whatever the
                                // result code, so the user sees both success and failure text.
                                Toast.makeText(activity, ""+ msg, Toast.LENGTH_LONG).show();
                                Log.d("zxing123", ""+code+msg+datas.toString());

                            }
                        }
                );

        }
    }

    /**
     * Returns null before init; otherwise the adapter answers from its own extra configuration.
     */
    @Override
    public String getExtrasConfig(String key) {
        if (null != _adapter) {
            return _adapter.getExtrasConfig(key);
        }
        return null;
    }

    @Override
    public void submitGameData(final Activity activity, final String metric, final String jsonString) {
        MkLog.i("FusionSDK submitGameData");
        try {

            if (null != _adapter) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The role info is built and cached on the UI thread. A pay call made
                        // before this task runs still sees the previous role info.
                        GameRoleInfo gameRoleInfo = GameRoleInfo.getInstance(metric, jsonString);
                        UsLocalSaveHelper.getInstance().setUsGameRoleInfo(gameRoleInfo);
                        // The adapter receives the same object that was just cached, so later pay
                        // calls match what the channel was told.
                        _adapter.submitGameRoleInfo(activity, gameRoleInfo);
                    }
                });

            }
        } catch (Exception e) {
            MkLog.e("fusionsub exception=" + e.getMessage(), e);
        }
    }

    /**
     * 显示浮窗
     *
     * @param activity
     * @param isShow
     */
    @Override
    public void showFloatView(final Activity activity, final boolean isShow) {
        MkLog.i("FusionSDK showFloatView");
        try {
            if (null != _adapter) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.showFloatView(activity, isShow);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusion showfloatview exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity,"显示聚合SDK悬浮框失败，" + e.getMessage());
            }
        }

    }

    @Override
    public void reportExceptionData(Activity activity, String tag, String key, String value) {
        MkLog.i("FusionSDK reportExceptionData");
        try {
            // Crash-report helpers run without checking _adapter, so they work before init.
            // Whether reports are actually sent depends on the helpers.
            BaseAdapterHelper.reportExceptionData4Bugly(activity, tag, key, value);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void reportExceptionUserData(Activity activity, String key, String value) {
        MkLog.i("FusionSDK reportExceptionUserData");
        try {
            // The key and value are passed straight to the Bugly user-data helper; the activity is
            // only the context.
            BaseAdapterHelper.reportExceptionUserData4Bugly(activity, key, value);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void removeExceptionUserData(Activity activity, String key, String unused) {
        MkLog.i("FusionSDK reportExceptionUserData");
        try {
            // Only the key is used to remove the entry, and the third argument is ignored.
            BaseAdapterHelper.removeExceptionUserData4Bugly(activity, key);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    /**
     * Deprecated, and it only logs; no event is sent. trackEvent is the path that actually sends
     * BI data.
     */
    @Override
    @Deprecated
    public void sendBiData(final Activity activity, final String event, final String jsonStr) {
        MkLog.i("FusionSDK sendBiData");
    }

    @Override
    public void trackEvent(final Activity activity, final String metric, final String jsonString) {

        MkLog.i("FusionSDK trackEvent");
        try {
            // The event is sent through BiTrackingUtil, not through the adapter. Even so, events
            // sent before a successful init are dropped by this null check.
            if (null != _adapter) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BiTrackingUtil.getInstance().sendBiData(activity, metric, jsonString);
                    }
                });
            }
        } catch (Exception e) {

            MkLog.e("fusionsendbidata exception=" + e.getMessage(), e);
        }
    }

    /**
     * 查询用户中心开关
     *
     * @return
     */
    @Override
    public boolean isShowUserCenter() {
        // False before init, because the null check short-circuits before the adapter is asked.
        return null != _adapter && _adapter.isShowUserCenter();
    }

    /**
     * 显示用户中心
     *
     * @param activity
     * @param isShow
     */
    @Override
    public void showUserCenter(final Activity activity, final boolean isShow) {
        // Does nothing before init. Otherwise the adapter shows or hides its user center on the UI
        // thread.
        if (null != _adapter) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _adapter.showUserCenter(activity, isShow);
                }
            });
        }
    }

    /**
     * 获取渠道的用户信息
     *
     * @return
     */
    @Override
    public ChannelUserInfo getChannelUserInfo() {
        // Returns null before init. After init, the result is whatever the adapter holds for the
        // logged-in channel user.
        if (null != _adapter) {
            return _adapter.getChannelUserInfo();
        }
        return null;
    }

    @Override
    public boolean isShowLogoutButton() {
        // False before init, so the game should hide its logout button until the adapter says
        // otherwise.
        if (null != _adapter) {
            return _adapter.isShowLogoutButton();
        }
        return false;
    }

    @Override
    public Context attachBaseContext(Context context) {
        // The adapter may replace the base context. A null result, a missing adapter or an
        // exception all fall back to the context that was passed in.
        try {
            if (null != _adapter) {
                Context adapterContext = _adapter.attachBaseContext(context);
                if (null != adapterContext) {
                    return adapterContext;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return context;
    }

    @Override
    public Application getApplication() {
        // Comes from the application stored in UsLocalSaveHelper rather than from an activity, so
        // it is available only after it has been saved there.
        return UsLocalSaveHelper.getInstance().getFsApplication();
    }

    @Override
    public Context getApplicationContext() {
        return UsLocalSaveHelper.getInstance().getFsApplicationContext();
    }

    /**
     * A fixed version string that does not depend on the config or the adapter.
     */
    public static String getVersion() {
        return "1.8.8";
    }


}

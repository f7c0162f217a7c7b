/*
 * Singleton that relays Application lifecycle calls to the fusion adapter and to a
 * channel-specific proxy application. attachBaseContext must run first: it loads the config
 * through FusionConfigParamsHelper and then builds the proxy, whose class name depends on the
 * configured SDK name. onCreate then creates the channel adapter, sets up third-party components
 * and forwards to the proxy, while onConfigurationChanged and onTerminate only forward when a
 * proxy was created. The reflectInvoke methods call the matching fs methods of
 * FusionSDKApplication by name through MkUtil.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;
import java.util.UUID;

public class FsApplicationHelper implements IFusionApplication {

    public static Handler FsHandler = null;
    /**
     * appSDK代理
     */
    private IApplicationListener sdkAppListener;

    private static FsApplicationHelper instance = null;

    /**
     * Lazily creates the single instance with a plain null check and no locking.
     */
    public static FsApplicationHelper getInstance() {
        if (instance == null) {
            instance = new FsApplicationHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(Application application) {
        // The adapter is created before the third-party components and before the proxy's
        // onProxyCreate, so both run after FusionSDK's adapter field has been set, or left
        // unchanged if creation threw.
        initSdkAdapter(application);
        /**
         * 初始化一些第三方组件
         */
        initComponents(application);
        if (sdkAppListener != null) {
            sdkAppListener.onProxyCreate(application);
        }
    }

    /**
     * 反射调用 FusionSDKApplication 的 fsOnCreate
     */
    public void reflectInvokeFsOnCreate() {
        MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", "fsOnCreate", new Object[0]);
    }

    /**
     * Makes the characters from start up to end a link that opens url; FLAG_ACTIVITY_NEW_TASK is
     * needed because startActivity is called on the Application rather than on an Activity.
     */
    private static void setSpanString(final Application application, SpannableString spannableString, final String url, int start, int end) {
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }


    @Override
    public void attachBaseContext(Context base) {
        // The config must be loaded first because initSdkProxyApplication reads the SDK name from
        // it; before loading, getSDKParam returns an empty name and the proxy class lookup uses
        // that.
        initFusionConfig(base);
        //加载渠道代理Application
        sdkAppListener = initSdkProxyApplication();

        if (sdkAppListener != null) {
            sdkAppListener.onProxyAttachBaseContext(base);
        }
    }

    public void reflectInvokeFsAttachBaseContext(Application application, Context base) {
        if (application == null) {
            MkLog.e("reflectInvokeFsAttachBaseContext, application is null");
            return;
        }
        if (base == null) {
            MkLog.e("reflectInvokeFsAttachBaseContext, base is null");
            return;
        }
        // The Application is stored before the reflective call so code run by fsAttachBaseContext
        // can read it from UsLocalSaveHelper; a null application or base stops here with a log and
        // no call.
        UsLocalSaveHelper.getInstance().setFsApplication(application);
        MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", "fsAttachBaseContext", new Object[]{base});
    }

    @Override
    public void onConfigurationChanged(Context base, Configuration newConfig) {
        if (sdkAppListener != null) {
            sdkAppListener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void reflectInvokeFsOnConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            MkLog.e("reflectInvokeFsOnConfigurationChanged, newConfig is null");
            return;
        }
        MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", "fsOnConfigurationChanged", new Object[]{newConfig});
    }

    @Override
    public void onTerminate(Context application) {
        if (sdkAppListener != null) {
            sdkAppListener.onTerminate();
        }
    }

    public void reflectInvokeFsOnTerminate() {
        MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", "fsOnTerminate", new Object[0]);
    }

    private static void initFusionConfig(Context app) {
        FusionConfigParamsHelper.getInstance().setFusionConfig(app);
    }

    /**
     * 初始化渠道 Adapter
     */
    private static void initSdkAdapter(Context app) {
        try {
            // Any exception from AdapterManager.initAdapter is logged and leaves the adapter field
            // unchanged, so startup continues without a channel adapter.
            FusionSDK.getInstance()._adapter = AdapterManager.initAdapter(app);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 初始化一些第三方组件
     */
    private static void initComponents(Context app) {
        try {
            // The configured SDK name tells ThirdComponentsUtil what to set up; exceptions are
            // logged so onCreate still goes on to the proxy.
            initThirdComponents(app, FusionConfigParamsHelper.getInstance().getSDKName());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 初始化第三方包的 Util 工具类
     */
    private static void initThirdComponents(Context app, String sdkName) {
        ThirdComponentsUtil.getInstance().init4Application(app, sdkName);
    }

    /**
     * 初始化BuglySDK
     */
    private static void initBugly(Context app) {
        String Bugly_AppID = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_appkey");
        String Bugly_DebugMode = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_debugmode");
        String Bugly_ChannelId = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_channeltag");
        // Debug mode is on only when mk_bugly_debugmode equals true ignoring case; Bugly starts
        // only when mk_bugly_appkey is set, and a blank channel tag falls back to the SDK name.
        boolean isDebugMode = false;
        if (Bugly_DebugMode != null) {
            if (Bugly_DebugMode.toLowerCase(Locale.US).equals("true")) {
                isDebugMode = true;
            }
        }
        //必须是配置了Bugly APPID才进行BuglySDK初始化
        if (TextUtils.isEmpty(Bugly_AppID)) {
            MkLog.d("AppID为空 不进行BuglySDK初始化 ");
            return;
        }

        if (TextUtils.isEmpty(Bugly_ChannelId)) {
            Bugly_ChannelId = FusionConfigParamsHelper.getInstance().getSDKName();
        }

        if (!TextUtils.isEmpty(Bugly_AppID)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
            strategy.setAppChannel(Bugly_ChannelId);
            strategy.setAppVersion(DeviceUtils.getAppVersionName(app));
            strategy.setAppPackageName(app.getPackageName());
            // A fresh random UUID is used as the device ID each time this runs.
            strategy.setDeviceID(String.valueOf(UUID.randomUUID()));
            CrashReport.initCrashReport(app, Bugly_AppID, isDebugMode, strategy);
            // The success flag in UsLocalSaveHelper is set only after initCrashReport has
            // returned.
            UsLocalSaveHelper.getInstance().setBuglyInitSuccess(true);
            MkLog.d("BuglySDK 初始化成功 ");
        }
    }


    /**
     * 通过反射创建渠道的代理Application
     */
    private static IApplicationListener initSdkProxyApplication() {

        String sdk_name = FusionConfigParamsHelper.getInstance().getSDKName();
        if (sdk_name == null || sdk_name.length() < 0) {
            return null;
        }

        // For example, the SDK name "Demo" gives com.welbelix.fusionsdk.adapter.SDKdemoApplication.
        // The class needs a no-arg constructor it can access, and it must implement
        // IApplicationListener.
        String sdk_proxy_app_name = "com.welbelix.fusionsdk.adapter.SDK" + sdk_name.toLowerCase(Locale.US) + "Application";
        Class clazz;
        IApplicationListener obj = null;

        try {
            // A missing class is ignored and yields null; instantiation or access failures are
            // logged and also yield null, so callers check for null before forwarding.
            clazz = Class.forName(sdk_proxy_app_name);
            obj = (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            //class not found;ignore it
        } catch (InstantiationException e) {
            MkLog.e(e.getMessage(), e);
            MkLog.e("创建" + sdk_proxy_app_name + "失败");

        } catch (IllegalAccessException e) {
            MkLog.e(e.getMessage(), e);
        }

        return obj;
    }
}

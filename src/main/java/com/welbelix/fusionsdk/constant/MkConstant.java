/*
 * Collects the SDK's shared constants: messenger package names, storage and preference names,
 * request codes each paired with a server method name, and modes for showing network errors. The
 * host URLs are not literals. They are fetched from FusionConfigParamsHelper while this class
 * initializes, so that helper's configuration must be readable before any field here is first
 * touched. The privacy and registration URLs are built from the host at that same moment.
 */
package com.welbelix.fusionsdk.constant;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * 项目中使用到的常量
 */
public class MkConstant {

    /**
     * Unlike the other constants, these two package names are not final, so any code can reassign
     * them at run time.
     */
    public static String WXPackageName = "com.tencent.mm";
    public static String QQPackageName = "com.tencent.mobileqq";

    public static final String FUSIONSDK_VERSION = "1.8.8";

    public static final String MK_COMPONENTS_FILENAME = "mk_thirdcomponent_config";
    public static final String DB_DIR = "MkGameSdk/db";
    public static final String SHARED_PREFS = "mk_game_sdk_settings";
    public static final String URL_KEY = "url_key";
    public static final String REQUEST_PARAMES = "parames";
    public static final String STRING_FORMAT = "utf-8";

    /**
     * 融合sdk的host地址
     */
    public static final String FUSION_SDK_URL = FusionConfigParamsHelper.getInstance().getSDKParam("host_sdk");
    /**
     * Both hosts are read once, during class initialization; a later change in the configuration
     * does not reach these fields or the paths built from them below.
     */
    public static final String FUSION_SDK_ACTION_URL = FusionConfigParamsHelper.getInstance().getSDKParam("host_report");

    /**
     * 隐私协议地址
     */
    public static final String FUSION_SDK_PRI = FUSION_SDK_URL + "/Web/pri/";
    /**
     * 获取注册的跳转地址
     */
    public static final String FUSION_SDK_REG = FUSION_SDK_URL + "/Web/reg/";

    public static final String JH_CHANGEQRSTATUS_METHOD = "changeQruuidStatus";
    public static final String JH_QRLOGIN_METHOD = "qrLogin";

    public static final String SAVE_PATH = "MkGameSdk";

    public static final int API_NERWORK_ERR_RECONN_NONE = 0; //网络请求错误不显示
    public static final int API_NERWORK_ERR_RECONN_OKCANCEL = 1; //网络请求错误会提示再试一次
    public static final int API_NERWORK_ERR_RECONN_ONLYOK = 2;

    /******************** 融合sdk请求接口 ***************** START ********/
    //初始化
    public static final int REQUEST_FUSION_INIT = 10000;
    /**
     * Each int request code is paired with the method-name string after it, for example 10001 with
     * login; REQUEST_FUSION_PAY_NOTIFY (10006) has no name and the privacy-popup name has no code.
     */
    public static final String REQUEST_FUSION_STR_INIT = "init";
    //登陆
    public static final int REQUEST_FUSION_LOGIN = 10001;
    public static final String REQUEST_FUSION_STR_LOGIN = "login";
    //充值
    public static final int REQUEST_FUSION_PAY = 10002;
    public static final String REQUEST_FUSION_STR_PAY = "createAndroidOrder";
    //提交角色信息
    public static final int REQUEST_FUSION_SUBMIT_ROLE = 10003;
    public static final String REQUEST_FUSION_STR_SUBMIT_ROLE = "reportRole";
    //渠道是否需要展示隐私协议
    public static final String REQUEST_FUSION_STR_PRI = "priPopupSwitch";
    //心跳上报
    public static final int REQUEST_BI_TRACKING_HEAT = 10004;
    public static final String REQUEST_BI_STR_TRACKING_HEST = "Beat";
    //上报行为数据
    public static final int REQUEST_FUSION_BI_DATA = 10005;
    public static final String REQUEST_FUSION_STR_BI_DATA = "reportAction";
    //获取渠道号
    public static final int REQUEST_FUSION_GET_CHANNELID = 10007;
    public static final String REQUEST_FUSION_STR_GET_CHANNELID = "getChannelUid";

    //充值是否成功
    public static final int REQUEST_FUSION_PAY_NOTIFY = 10006;


    //国内的商务数据
    public static final String BI_TRSCKING_DOMESTIC_URL = "http://tracking.example/tracking/?";
    //国外的商务数据
    public static final String BI_TRSCKING_FOREIGN_URL = "http://tracking.example/tracking/?";
    /******************** 融合sdk请求接口 ***************** END ********/

}

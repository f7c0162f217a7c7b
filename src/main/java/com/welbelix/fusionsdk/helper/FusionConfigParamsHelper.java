/*
 * Loads the encrypted mk_fusionsdk_config asset once, decrypts it with AzDG, and keeps its JSON
 * entries in a map with lower-cased keys that every getter reads through getSDKParam.
 * setFusionConfig must run before any getter, because until configValues exists getSDKParam
 * returns an empty string. The numeric getters parse the stored text and return 0 when the key is
 * missing or not a number, and the string getters return the stored value, which is null for a key
 * absent from a loaded config.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.util.AzDG;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * FusionSdk config配置文件参数获取
 */
public class FusionConfigParamsHelper {
    private static FusionConfigParamsHelper instance;
    /**
     * 配置文件获取成功后的参数存放map
     */
    private HashMap<String, String> configValues;

    /**
     * Lazily creates the single instance with a plain null check and no locking.
     */
    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    /**
     * 获取、解密并缓存 assets 目录下的配置文件 mk_fusionsdk_config
     */
    public boolean setFusionConfig(Context context) {
        // The asset is read on every call, but once configValues exists the method returns true
        // without parsing again, so later calls keep the first successful config.
        byte[] fsSdkConfig = getBytesFromAssets(context, "mk_fusionsdk_config");

        //如果已经读取过配置了,不再读取
        if (configValues != null) {
            return true;
        }

        if (fsSdkConfig == null) {
            return false;
        }
        try {
            // The bytes are read as UTF-8 text before decryption; a failure while decrypting or
            // parsing the JSON is logged and returns false.
            String tmpString = new String(fsSdkConfig, "utf-8");
            String json = AzDG.decrypt(tmpString);
            JSONObject jsonObject = new JSONObject(json);
            configValues = new HashMap<String, String>();
            Iterator<String> it = jsonObject.keys();
            String key;
            String value;
            while (it.hasNext()) {
                key = it.next();
                value = jsonObject.optString(key);
                // Keys are lower-cased with Locale.US and getSDKParam lower-cases its key the same
                // way, so lookups ignore case: MK_FusionSDK_GameID and mk_fusionsdk_gameid reach
                // the same entry; optString stores non-string values as their text.
                configValues.put(key.toLowerCase(Locale.US), value);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * 从 Assets 目录下读取文件内容
     *
     * @param fileName 配置文件的文件名称
     * @return byte[]
     * @see com.welbelix.fusionsdk.helper.FusionConfigParamsHelper#setFusionConfig(Context)
     */
    private byte[] getBytesFromAssets(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        try {
            BufferedInputStream bis = new BufferedInputStream(context
                    .getResources().getAssets().open(fileName));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The asset is copied in 1024-byte chunks into a growing buffer, so its size need not
            // be known in advance.
            byte[] buffer = new byte[1024]; // 1024 bytes

            int rn = 0;
            for (; (rn = bis.read(buffer)) != -1; ) {
                baos.write(buffer, 0, rn); // Write the cache
            }
            byte[] byteContents = baos.toByteArray();
            bis.close();
            baos.close();
            return byteContents;

        } catch (Exception e) {
            // Any failure, such as a missing asset, is logged and yields null, which
            // setFusionConfig turns into false.
            MkLog.e(e.getMessage(), e);
            MkLog.e("getBytesFromAssets error!!!!!! fileName = " + fileName);
        }
        return null;
    }

    /**
     * SDK参数获取接口
     *
     * @return String
     */
    public String getSDKParam(String key) {
        // Before setFusionConfig succeeds the result is an empty string; afterwards a key absent
        // from the config gives null, so callers see either value for a missing setting.
        if (instance != null && configValues != null) {
            return configValues.get(key.toLowerCase(Locale.US));
        }
        return "";
    }

    /**
     * 获取 SDKName
     */
    public String getSDKName() {
        try {
            return getSDKParam("mk_fusionsdk_sdkname");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * 获取配置文件中的GameID
     */
    public int getGameID() {
        try {
            // A stored value of 1001 returns 1001; an empty, missing or non-numeric value makes
            // parseInt throw, and the method returns 0.
            return Integer.parseInt(getSDKParam("mk_fusionsdk_gameid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 获取配置文件中的ChannelID
     */
    public int getChannelID() {
        try {
            return Integer.parseInt(getSDKParam("mk_fusionsdk_channelid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 获取配置文件中的 ApiKey 的值
     *
     * @return String
     */
    public String getApiKey() {
        try {
            return getSDKParam("mk_fusionsdk_apikey");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * 获取配置文件中的 SubGameId 的值
     *
     * @return int
     */
    public int getSubGameID() {
        try {
            return Integer.parseInt(getSDKParam("mk_fusionsdk_subgameid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 获取配置文件中的 BI GameId 的值（str 形式）
     *
     * @return String
     */
    public String getBiGameID() {
        try {
            return getSDKParam("mk_bi_gameid");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * 获取配置文件中的 BI SNID 的值（str 形式）
     *
     * @return String
     */
    public String getBiSNID() {
        try {
            return getSDKParam("mk_bi_snid");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * 获取配置文件中的 isDebug 的值（str 形式）
     *
     * @return String
     */
    public String getFsIsDebug() {
        try {
            return getSDKParam("mk_fusionsdk_isdebug");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Returns the raw mk_permission text without interpreting its format.
     */
    public String getFsPermission() {
        try {
            return getSDKParam("mk_permission");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }
}

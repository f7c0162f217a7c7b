/*
 * Sorts event metric names into reporting categories: 1 for the fusion SDK only, 3 for statistics
 * only, 4 for both, and 2 for any name the table does not list.
 */
package com.welbelix.fusionsdk.define;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GameDataType {

    public static int FUSION_TYPE = 1;
    public static int ATTACH_TYPE = 2;
    public static int BI_TYPE = 3;
    public static int CONTAINS_TYPE = 4; //上报融合sdk,也上报商务sdk；

    /**
     * Values are stored as numeric strings and parsed on every lookup, so an added entry whose
     * value is not an integer makes getDataType throw NumberFormatException.
     */
    public static Map<String, String> dataTypeMap = new HashMap<String, String>();

    static {
        // 3统计
        dataTypeMap.put("selectServer", "3");
        // 1融合sdk
        dataTypeMap.put("logout", "1");
        // 4融合，统计
        dataTypeMap.put("createRole", "4");
        dataTypeMap.put("startGame", "4");
        dataTypeMap.put("levelUp", "4");
        //上报前置数据上报
        dataTypeMap.put("appStart", "3");
        dataTypeMap.put("getAllUrl", "3");
        dataTypeMap.put("uncompress", "3");
        dataTypeMap.put("uncompressResult", "3");
        dataTypeMap.put("hotUpdate", "3");
        dataTypeMap.put("hotUpdateResult", "3");
        dataTypeMap.put("gameInit", "3");
        dataTypeMap.put("gameInitResult", "3");
        dataTypeMap.put("openServerLogin", "3");
        dataTypeMap.put("pressServerButton", "3");
        dataTypeMap.put("openRoleList", "3");
        dataTypeMap.put("pressRoleListButton", "3");
        dataTypeMap.put("loadingCDNResError", "3");
    }

    /**
     * 获取属于那种类型，未登记的类型按 ATTACH_TYPE 处理
     *
     * @param type BI 上报
     */
    public static int getDataType(String type) {
        // A missing key gives null and an empty value gives "", and both fall back to 2; for
        // example "levelUp" yields 4 while an unlisted "payDone" yields 2.
        if (TextUtils.isEmpty(dataTypeMap.get(type))) {
            return ATTACH_TYPE;
        }
        return Integer.parseInt(dataTypeMap.get(type));
    }

}

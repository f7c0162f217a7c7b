/*
 * A single helper turns a string map into the JSON text of a request field, and
 * MkUtil.getJsonStr4Map does the conversion.
 */
package com.welbelix.fusionsdk.util;

import java.util.HashMap;

/**
 * Request field values.
 */
public class PostParamesUtil {

    /**
     * The BI beat's "extra" field: the map as a JSON string.
     */
    public static String getBiTrackingJsonStrExtStr(HashMap<String, String> extMap) {
        return MkUtil.getJsonStr4Map(extMap);
    }
}

/*
 * In BaseAdapter.afterLoginSDK a code of 0 is success and any other code a failure.
 */
package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * The result of one fusion server request: the reply's code and msg, and its fields as a map.
 */
public interface IFusionRequestCallback {
    void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data);
}

/*
 * The base of every network request. A subclass puts its own fields into the map, and the reply
 * parsing reduces any response to a code, a message and the parsed fields. getRequestMap runs
 * handleDataMap against the game's init params from UsLocalSaveHelper, which are null until they
 * are stored. context and callback are fixed at construction. The callback may be null, in which
 * case the reply is parsed and then dropped.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * One request that MkNetWorker sends: handleDataMap fills its fields, and onRequestCallback turns
 * the reply into (code, msg, fields) for the callback. Sent as is, as the BI beat is.
 */
public abstract class ApiBiTrackingRequestCallback {
    protected final Activity context;
    protected final IFusionRequestCallback callback;

    public ApiBiTrackingRequestCallback(Activity context, IFusionRequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract void handleDataMap(FsInitParams params, HashMap<String, Object> maps) throws JSONException;

    /**
     * The fields to send.
     */
    public HashMap<String, Object> getRequestMap() throws JSONException {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        handleDataMap(UsLocalSaveHelper.getInstance().getUsInitParams(), maps);
        return maps;
    }

    /**
     * Called on the UI thread just before the request goes out.
     */
    public void onRequestStart() {
    }

    /**
     * The reply, on the UI thread. isSucc is false when no reply came (json then holds the
     * error); such a failure reaches the callback with code 40001.
     */
    public boolean onRequestCallback(int code, boolean isSucc, String json) {
        HashMap<String, Object> map = MkUtil.getMap4RequestResponseJsonStr(isSucc ? json : "");
        // Either naming of the result is accepted: code and msg, or errorCode and errorMsg.
        // containsKey is used, so a present "code" wins even when its value is null.
        Object resultCode = map.containsKey("code") ? map.get("code") : map.get("errorCode");
        Object msg = map.containsKey("msg") ? map.get("msg") : map.get("errorMsg");
        // The code may arrive as a JSON number or as text, so 0 and "0" both give 0.
        int result = resultCode instanceof Number ? ((Number) resultCode).intValue() : Integer.parseInt(String.valueOf(resultCode));
        if (callback != null) {
            callback.onFusionSDKRequestCallback(result, String.valueOf(msg), map);
        }
        // The reply is always reported as handled.
        return true;
    }
}

/*
 * Adds the fusion server's shared fields to every request and, when built with a tip, turns the
 * tip into a progress dialog and a retry prompt. onRequestStart and onRequestCallback belong
 * together: the progress dialog shown at start is dismissed only on the tip path of the reply. A
 * resend goes through the subclass's onNetworkErrOkCallback, so each attempt runs this same
 * start-and-reply cycle again.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * A fusion server request. It adds the game's common fields. With a tip, the tip shows while the
 * request is in flight, and a network failure offers a retry (onNetworkErrOkCallback) before it
 * is handed on; without one, the failure is handed on at once.
 */
public abstract class ApiFusionRequestCallback extends ApiBiTrackingRequestCallback {
    private final String tip;

    public ApiFusionRequestCallback(Activity context, String tip, IFusionRequestCallback callback) {
        super(context, callback);
        this.tip = tip;
    }

    public ApiFusionRequestCallback(Activity context, IFusionRequestCallback callback) {
        this(context, null, callback);
    }

    /**
     * Sends the same request again.
     */
    public abstract void onNetworkErrOkCallback();

    @Override
    public HashMap<String, Object> getRequestMap() throws JSONException {
        // The parent's map is built first, so the common fields are put last and overwrite any a
        // subclass set under the same keys, such as its own gameId.
        HashMap<String, Object> maps = super.getRequestMap();
        maps.put("gameId", MkUtil.getFusionSDKGameID());
        maps.put("channelId", MkUtil.getFusionSDKChannelID());
        maps.put("subGameId", MkUtil.getFusionSDKSubGameID());
        maps.put("udid", UsStatUtil.getDeviceID(context));
        return maps;
    }

    @Override
    public void onRequestStart() {
        if (!TextUtils.isEmpty(tip)) {
            LoadingProgressDialog.getInstance().showProgressDialog(context, tip);
        }
    }

    @Override
    public boolean onRequestCallback(final int code, boolean isSucc, final String json) {
        // With no tip no dialog was shown, so the reply goes straight to parsing, failures
        // included.
        if (TextUtils.isEmpty(tip)) {
            return super.onRequestCallback(code, isSucc, json);
        }
        // The progress dialog is dismissed before either outcome, so the retry prompt never sits
        // behind it.
        LoadingProgressDialog.getInstance().disProgressDialog();
        if (isSucc) {
            return super.onRequestCallback(code, true, json);
        }
        // Confirm resends and reports nothing for this attempt, so the game only hears the outcome
        // of the resend; cancel hands this failure on unchanged.
        CommonTipDialog retryDialog = new CommonTipDialog(context, false, new ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                onNetworkErrOkCallback();
            }

            @Override
            public void onCancel() {
                // The qualified super is needed because a plain super inside the anonymous class
                // would refer to that class's own parent.
                ApiFusionRequestCallback.super.onRequestCallback(code, false, json);
            }
        });
        retryDialog.setAutoDismissDialog();
        retryDialog.setTitle(tip);
        retryDialog.setContent(ResourceString.getString("fs_msg_request_api_failed"));
        retryDialog.setConfirmBtnTxt("重试");
        retryDialog.setCancelVBtnTxt("取消");
        retryDialog.show();
        // true is returned at once; the failure is reported later, and only if the user cancels.
        return true;
    }
}

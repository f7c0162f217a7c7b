/*
 * ApiFusionRequestCallback uses confirm to resend and cancel to report the failure.
 */
package com.welbelix.fusionsdk.inf;

/**
 * The two buttons of the fusion SDK's tip dialogs.
 */
public interface ICommonTipDialogCallback {
    void onConfirm();

    void onCancel();
}

/*
 * Two outcomes, neither of which says which permission was refused.
 */
package com.welbelix.fusionsdk.inf;

/**
 * The outcome of the fusion SDK's permission flow.
 */
public interface IPermssionRequestCallback {
    void onGranted();

    void onRefused();
}

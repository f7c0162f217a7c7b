/*
 * A single-method callback that carries a message with the ready signal.
 */
package com.welbelix.fusionsdk.inf;

/**
 * Told by SDKAdapterHelper that the channel is ready.
 */
public interface IAdapterHelperCallback {
    void onInitSuccess(String msg);
}

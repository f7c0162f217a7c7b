/*
 * A single no-argument callback, so any detail about the agreement must come from the
 * implementer's own state.
 */
package com.welbelix.fusionsdk.listener;

/**
 * Told once the player has agreed to the user agreement and privacy policy.
 */
public interface PolicyAgreeListener {
    void onAgreeSuccess();
}

/*
 * Has only the three-argument constructor, so callers always pass a tip, which may still be null
 * or empty.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

/**
 * A fusion server request made before init (priPopupSwitch); sent like any other.
 */
public abstract class ApiFusionRequestnoinitCallback extends ApiFusionRequestCallback {

    public ApiFusionRequestnoinitCallback(Activity context, String tip, IFusionRequestCallback callback) {
        super(context, tip, callback);
    }
}

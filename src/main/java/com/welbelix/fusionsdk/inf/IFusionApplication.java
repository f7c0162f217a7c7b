/*
 * The signatures match the calls FusionSDKApplication makes on its helpers. onConfigurationChanged
 * and onTerminate take a Context, to which those calls pass the stored Application.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application's lifecycle, as the fusion SDK's application helpers receive it.
 */
public interface IFusionApplication {
    void onCreate(Application application);

    void attachBaseContext(Context base);

    void onConfigurationChanged(Context base, Configuration newConfig);

    void onTerminate(Context application);
}

/*
 * The Proxy-prefixed names do not clash with Application's own lifecycle methods, while
 * onTerminate keeps the framework's name.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A proxy application (the channel's SDK&lt;name&gt;Application, or the game's named in the
 * manifest) that follows the real application's lifecycle.
 */
public interface IApplicationListener {
    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}

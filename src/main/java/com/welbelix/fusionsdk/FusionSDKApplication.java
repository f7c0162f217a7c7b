/*
 * Routes the Android application lifecycle into the fusion SDK's two application helpers. Each
 * framework callback runs the platform's own step first and then calls the matching reflect* entry
 * point on FsApplicationHelper. The fs* methods are the receiving side, and each one calls
 * FsApplicationHelper before GameProxyApplicationHelper, so the fusion helper always sees an event
 * first. The create, configuration and terminate paths do not pass this. They pass whatever
 * Application UsLocalSaveHelper holds, which is null if nothing has stored one yet.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.GameProxyApplicationHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * The game's Application. Its lifecycle goes through FsApplicationHelper's reflect* entry points,
 * which call the fs* methods below on a new instance; these hand on to FsApplicationHelper and
 * GameProxyApplicationHelper with the application kept in UsLocalSaveHelper.
 */
public class FusionSDKApplication extends Application {

    public FusionSDKApplication() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The framework's attachBaseContext must run first so this Application has its base
        // context before any helper starts using it.
        super.attachBaseContext(base);
        FsApplicationHelper.getInstance().reflectInvokeFsAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FsApplicationHelper.getInstance().reflectInvokeFsOnConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnTerminate();
    }

    public void fsAttachBaseContext(Context base) {
        // The fusion helper runs first, then the game proxy helper, and every fs* method keeps
        // this order.
        FsApplicationHelper.getInstance().attachBaseContext(base);
        GameProxyApplicationHelper.getInstance().attachBaseContext(base);
    }

    public void fsOnCreate() {
        // This is the stored application, not this object, so both helpers receive the same
        // instance on create, configuration change and terminate.
        Application application = UsLocalSaveHelper.getInstance().getFsApplication();
        FsApplicationHelper.getInstance().onCreate(application);
        GameProxyApplicationHelper.getInstance().onCreate(application);
    }

    public void fsOnConfigurationChanged(Configuration newConfig) {
        Application application = UsLocalSaveHelper.getInstance().getFsApplication();
        FsApplicationHelper.getInstance().onConfigurationChanged(application, newConfig);
        GameProxyApplicationHelper.getInstance().onConfigurationChanged(application, newConfig);
    }

    public void fsOnTerminate() {
        Application application = UsLocalSaveHelper.getInstance().getFsApplication();
        FsApplicationHelper.getInstance().onTerminate(application);
        GameProxyApplicationHelper.getInstance().onTerminate(application);
    }
}

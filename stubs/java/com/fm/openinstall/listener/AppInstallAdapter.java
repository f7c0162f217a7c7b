/** Stand-in for the OpenInstall attribution SDK so the project runs on a host: receives install data. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/**
 * Called with the data the app was installed with.
 */
public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}

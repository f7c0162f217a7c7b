/** Stand-in for the OpenInstall attribution SDK so the project runs on a host: receives wake-up data. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/**
 * Called with the data of the link that opened the app.
 */
public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}

/*
 * A global hook set through setPermissionLifeStartCallback. It is not called when every permission
 * is already held.
 */
package com.welbelix.permission.inf;

/**
 * Called with the permissions about to be shown in the system dialog, just before it is requested.
 */
public interface IPermissionsStartCallback {
    void startCallback(String[] permissions);
}

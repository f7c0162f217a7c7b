/*
 * A global hook set through setPermissionLifeResultCallback. It receives the system's arrays
 * unchanged, before any sorting into granted and refused.
 */
package com.welbelix.permission.inf;

/**
 * Receives the system's answer to every request made through MkPermissionHandler, before the
 * request's own callback.
 */
public interface IPermissionsResultCallback {
    void resultCallback(int requestCode, String[] permissions, int[] grantResults);
}

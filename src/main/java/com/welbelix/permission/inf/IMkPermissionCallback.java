/*
 * The per-request callback that MkPermissionHandler drives. For any one result, onAllGranted and
 * onRefused never both fire.
 */
package com.welbelix.permission.inf;

import java.util.List;

/**
 * Outcome of one permission request. After a result, onGranted comes first when anything is held,
 * then onRefused when anything was refused, or onAllGranted when nothing was.
 */
public interface IMkPermissionCallback {
    void onGranted(List<String> grantedPermissions);

    void onRefused(List<String> refusedPermissions);

    void onAllGranted();
}

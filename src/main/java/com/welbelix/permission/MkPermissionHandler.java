/*
 * A singleton that runs runtime permission requests. request drops what is already held, records
 * the rest in pendingRequests under a request code, and asks the system for them. The host
 * activity must forward onRequestPermissionsResult and onActivityResult so the entry can be
 * resolved. deliver turns each outcome into calls on the caller's IMkPermissionCallback. It keeps
 * requests with refusals, so a return from the settings page can check them again. Two optional
 * global hooks watch every request start and every system answer.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests runtime permissions and reports the outcome. Answers reach it only through
 * onRequestPermissionsResult and onActivityResult, which the host activity forwards.
 */
public class MkPermissionHandler {
    /**
     * requestSelfPermission takes its request codes from here upwards, one per request.
     */
    private static final int SELF_REQUEST_CODE_START = 0x4D00;
    private static MkPermissionHandler instance;
    /**
     * This grows by one on each requestSelfPermission call and is never reset, so every call gets
     * a fresh code: 0x4D00 first, then 0x4D01, and so on.
     */
    private int nextSelfRequestCode = SELF_REQUEST_CODE_START;
    /**
     * Keyed by request code. A request stays here until all its permissions are held, so that a
     * return from the settings page under the same code can check it again. A new request under
     * the same code replaces the old one.
     */
    private final Map<Integer, PendingRequest> pendingRequests = new HashMap<>();
    /**
     * One hook for all requests. It is called only for codes found in pendingRequests, and null
     * means no one is told.
     */
    private IPermissionsResultCallback lifeResultCallback;
    private IPermissionsStartCallback lifeStartCallback;

    private MkPermissionHandler() {

    }

    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    /**
     * Context.checkSelfPermission and Activity.requestPermissions come with API level 23, and this
     * class calls both directly.
     */
    public boolean checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the given permissions under a request code of its own.
     * reserved, reservedFlag and reservedFlag2 are unused; every caller passes null, false, false.
     */
    public void requestSelfPermission(Activity activity, String[] permissions, String reserved,
                                      boolean reservedFlag, boolean reservedFlag2,
                                      IMkPermissionCallback callback) {
        int requestCode = nextSelfRequestCode++;
        request(activity, requestCode, permissions, callback);
    }

    /**
     * Requests every permission the app's manifest declares, under requestCode.
     * reserved, reservedFlag and reservedFlag2 are unused; every caller passes null, false, false.
     */
    public void createPermissionHandler(Activity activity, int requestCode, String reserved,
                                        boolean reservedFlag, boolean reservedFlag2,
                                        IMkPermissionCallback callback) {
        // When the package can't be read, PermissionUtils returns an empty array. The request then
        // takes the all-held branch and reports an empty onGranted list followed by onAllGranted.
        request(activity, requestCode, PermissionUtils.getManifestPermissions(activity), callback);
    }

    public void setPermissionLifeResultCallback(IPermissionsResultCallback callback) {
        lifeResultCallback = callback;
    }

    public void setPermissionLifeStartCallback(IPermissionsStartCallback callback) {
        lifeStartCallback = callback;
    }

    /**
     * Handles the system's answer for a pending request code; other codes are ignored. A
     * permission counts as granted when it was already held or the answer grants it.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Codes that request never stored, such as another component's, return here untouched, and
        // the life result hook is skipped too.
        PendingRequest request = pendingRequests.get(requestCode);
        if (request == null) {
            return;
        }
        if (lifeResultCallback != null) {
            lifeResultCallback.resultCallback(requestCode, permissions, grantResults);
        }
        // The loop walks everything the caller asked for, not only what the system was asked, so
        // already-held permissions are reported as granted again. Example: CAMERA and RECORD_AUDIO
        // are asked for and CAMERA is already held. A denial of RECORD_AUDIO gives granted
        // [CAMERA] and refused [RECORD_AUDIO].
        List<String> granted = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (String permission : request.permissions) {
            // If the system answers with empty arrays, as for an interrupted dialog,
            // isGrantedInResult finds nothing, so every missing permission counts as refused.
            if (!request.missing.contains(permission)
                    || isGrantedInResult(permission, permissions, grantResults)) {
                granted.add(permission);
            } else {
                refused.add(permission);
            }
        }
        deliver(requestCode, request, granted, refused);
    }

    /**
     * For a pending request code, taken as the return from the settings page, checks that
     * request's permissions again and reports them like an answer; other codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // resultCode and data are never read; only the current permission state decides the
        // outcome.
        PendingRequest request = pendingRequests.get(requestCode);
        if (request == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (String permission : request.permissions) {
            // Every requested permission is checked again as it stands now, so one granted in
            // settings counts even though the earlier answer refused it.
            if (checkSelfPermission(activity, permission)) {
                granted.add(permission);
            } else {
                refused.add(permission);
            }
        }
        deliver(requestCode, request, granted, refused);
    }

    /**
     * When everything is already held, reports onGranted with all permissions and onAllGranted at
     * once. Otherwise asks the system for the missing ones only.
     */
    private void request(Activity activity, int requestCode, String[] permissions,
                         IMkPermissionCallback callback) {
        // Any earlier entry under this code is cleared first. A request whose permissions are all
        // held therefore also ends tracking of an older refused one, and later results for that
        // code are ignored.
        pendingRequests.remove(requestCode);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkSelfPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // With nothing missing there is no dialog and no pending entry. Unlike deliver, onGranted
        // here gets the full list even when that list is empty.
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(Arrays.asList(permissions)));
            callback.onAllGranted();
            return;
        }
        // The entry is stored before requestPermissions is called, so a result for this code
        // always finds it.
        String[] missingArray = missing.toArray(new String[0]);
        pendingRequests.put(requestCode, new PendingRequest(permissions, missing, callback));
        // The start hook sees exactly the array that goes to the system, which holds only the
        // missing permissions.
        if (lifeStartCallback != null) {
            lifeStartCallback.startCallback(missingArray);
        }
        activity.requestPermissions(missingArray, requestCode);
    }

    /**
     * The request is dropped before the callbacks run when nothing was refused, so a callback may
     * start a new request under the same code.
     */
    private void deliver(int requestCode, PendingRequest request,
                         List<String> granted, List<String> refused) {
        // The entry is removed only on full success. A request with refusals stays pending, so
        // onActivityResult or another answer under the same code reports it again.
        if (refused.isEmpty()) {
            pendingRequests.remove(requestCode);
        }
        // onGranted is skipped when nothing was granted, so a full refusal delivers only
        // onRefused.
        if (!granted.isEmpty()) {
            request.callback.onGranted(granted);
        }
        if (!refused.isEmpty()) {
            request.callback.onRefused(refused);
        } else {
            request.callback.onAllGranted();
        }
    }

    /**
     * A linear search of the system's parallel arrays, where grantResults[i] answers
     * permissions[i]. The first matching name wins.
     */
    private boolean isGrantedInResult(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permission)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        // A permission missing from the answer counts as not granted.
        return false;
    }

    /**
     * A snapshot of one request. The caller's array is kept by reference, and the missing list is
     * the one built in request.
     */
    private static class PendingRequest {
        /**
         * Everything the caller asked for, including what was already held.
         */
        final String[] permissions;
        /**
         * The part that was not held and went to the system dialog.
         */
        final List<String> missing;
        final IMkPermissionCallback callback;

        PendingRequest(String[] permissions, List<String> missing, IMkPermissionCallback callback) {
            this.permissions = permissions;
            this.missing = missing;
            this.callback = callback;
        }
    }
}

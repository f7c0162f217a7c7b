/*
 * Runs the SDK's runtime-permission flow and reports the outcome to the callback stored when the
 * flow starts. handlerFsFacNoPermission picks the route. It reports granted at once when no
 * request is needed. It goes straight to the configured custom permissions when the channel
 * handles permissions or the agreement flag is already saved. Otherwise it shows an explanation
 * dialog that leads to a storage request first. Custom permissions come from a JSON array in the
 * fusion config, kept only if declared in the manifest and not yet granted. A refusal opens a
 * dialog that either retries or opens the app settings page, whose result must be passed back
 * through onActivityResult.
 */
package com.welbelix.fusionsdk.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsCustomPermissionInfo;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PolicyUserTipDialog;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MkPermissionHelper {
    private static MkPermissionHelper mkPermissionHelperIns;
    /**
     * Request code used both to launch the settings page and to recognise its result in
     * onActivityResult.
     */
    private int permissionRequestCode = 1999;
    /**
     * Takes one %s: the joined descriptions of the refused permissions.
     */
    private String perGotoSettingsTip = "当前的设置将导致无法正常运行游戏！\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限！";
    /**
     * Takes two %s values, descriptions then effects; showSelectPermissionDialog puts the app name
     * in front of the result.
     */
    private String perRequestTip = "正常运行需要被授予%s权限，用来%s。\n拒绝权限将导致应用无法使用，请允许应用获得相应的权限！";
    /**
     * Set to true when an enabled refused permission has no rationale to show. Nothing in this
     * class clears it, so it stays true on the shared instance.
     */
    private boolean isStartSettingsPage = false;
    /**
     * Replaced on each handlerFsFacNoPermission call; onPermissionGranted and onPermissionRefused
     * report to it.
     */
    private IPermssionRequestCallback permissionRequestCallback;
    /**
     * Last set of custom permissions loaded by requestCustomPermission, keyed by permission name.
     * showSelectPermissionDialog looks up refused names here to build its text.
     */
    private Map<String, FsCustomPermissionInfo> customPermissionInfoMap = null;

    private MkPermissionHelper() {

    }

    public static MkPermissionHelper getInstance() {
        if (mkPermissionHelperIns == null) {
            mkPermissionHelperIns = new MkPermissionHelper();
        }
        return mkPermissionHelperIns;
    }

    /**
     * 申请聚合权限的方法
     *
     * @param activity
     * @param adapter
     * @param callback
     */
    public void handlerFsFacNoPermission(
            final Activity activity,
            final IAdapter adapter,
            IPermssionRequestCallback callback
    ) {
        // Stored before any branch so that even the early return below reports to this callback.
        permissionRequestCallback = callback;

        if (!MkUtil.needRequestPermission(activity)) {
            onPermissionGranted();
            return;
        }

        /*==android 权限和存储空间相关申请==*/
        /** 是否由各个渠道处理权限申请 */
        boolean isHandlePmsRequest = adapter.isHandlePermission(activity);
        // The channel makes its own system prompts, so only the configured custom permissions run
        // here. Passing false keeps every entry declared in the manifest, whatever its state
        // switch.
        if (isHandlePmsRequest) {
            MkLog.i("当前渠道不由聚合进行自动申请权限");
            MkLog.i("请调用父类中的sendRequestPermissionResult方法 " +
                    "报送权限开始申请和申请结果点位");
            requestCustomPermission(activity, false);
            return;
        }

        /*==加入聚合权限申请==*/
        try {
            // The flag is saved by every answer path of the dialog below, so once it is set the
            // explanation dialog and storage request are skipped.
            boolean hasReqPhoneAuth = MkUtil.getIsAgreePermission(activity);
            if (hasReqPhoneAuth) {
                requestCustomPermission(activity, false);
                return;
            }

            // Confirm requests storage, which then moves on to the custom permissions; cancel
            // saves the flag and skips storage.
            final PolicyUserTipDialog cancelVertialBtnDlg =
                    new PolicyUserTipDialog(activity, false,
                            new ICommonTipDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    requestStoragePermission(activity);
                                }

                                @Override
                                public void onCancel() {
                                    MkUtil.setIsAgreePermission(activity, true);
                                    requestCustomPermission(activity, false);
                                }
                            });
            cancelVertialBtnDlg.setConfirmAutoDismissDialog();
            cancelVertialBtnDlg.setCancelAutoDismissDialog();

            cancelVertialBtnDlg
                    .setContent("为了提供完整的游戏体验，我们会向您申请必要的权限。" +
                            "您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。" +
                            "权限包括：存储权限：账号信息存储、图片的缓存");

            cancelVertialBtnDlg.setConfirmBtnTxt("同意申请");
            cancelVertialBtnDlg.setCancelVBtnTxt("拒绝申请");
            cancelVertialBtnDlg.setTitle("权限申请说明");
            cancelVertialBtnDlg.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog ends the flow as refused.
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
        }
    }

    /**
     * Registers logging callbacks on the shared handler and calls createPermissionHandler with no
     * permission list; only onGranted moves on to the custom permissions.
     */
    private void requestPermission2(final Activity activity) {
        MkPermissionHandler.getInstance().setPermissionLifeResultCallback(new IPermissionsResultCallback() {

            @Override
            public void resultCallback(int requestCode, String[] permissions, int[] grantResults) {
                //报送SDK权限申请结果点位到bi平台
                String permissionJsonStr = MkUtil
                        .getBIPermissionResultMap(permissions, grantResults);
                // The result JSON is only logged, and only when it is not empty.
                if (!TextUtils.isEmpty(permissionJsonStr)) {
                    MkLog.i("phoneAuth " + permissionJsonStr);
                }
            }
        });

        MkPermissionHandler.getInstance().setPermissionLifeStartCallback(new
                                                                                 IPermissionsStartCallback() {
                                                                                     @Override
                                                                                     public void startCallback(String[] permissions) {
                                                                                     }
                                                                                 });

        MkPermissionHandler.getInstance().createPermissionHandler(
                activity, permissionRequestCode,
                null,
                false, false,
                new IMkPermissionCallback() {
                    @Override
                    public void onRefused(List<String> refusedPermissions) {
                        MkUtil.setIsAgreePermission(activity, true);
                    }

                    @Override
                    public void onGranted(List<String> successedPermissions) {
                        MkUtil.setIsAgreePermission(activity, true);
                        requestCustomPermission(activity, false);
                    }

                    @Override
                    public void onAllGranted() {
                        MkUtil.setIsAgreePermission(activity, true);
                    }
                });
    }

    /**
     * Requests storage after the user agrees in the dialog. Whether storage is refused or all
     * granted, the flag is saved and the flow continues to the custom permissions.
     */
    private void requestStoragePermission(final Activity activity) {
        MkPermissionHandler.getInstance().setPermissionLifeResultCallback(new IPermissionsResultCallback() {

            @Override
            public void resultCallback(int requestCode, String[] permissions, int[] grantResults) {
                //报送SDK权限申请结果点位到bi平台
                String permissionJsonStr = MkUtil
                        .getBIPermissionResultMap(permissions, grantResults);
                if (!TextUtils.isEmpty(permissionJsonStr)) {
                    MkLog.i("phoneAuth " + permissionJsonStr);
                }
            }
        });

        MkPermissionHandler.getInstance().setPermissionLifeStartCallback(new
                                                                                 IPermissionsStartCallback() {
                                                                                     @Override
                                                                                     public void startCallback(String[] permissions) {
                                                                                     }
                                                                                 });

        // Write and read storage are requested together in one system prompt.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        MkPermissionHandler.getInstance().requestSelfPermission(
                activity, permissions,
                null,
                false, false,
                new IMkPermissionCallback() {
                    @Override
                    public void onRefused(List<String> refusedPermissions) {
                        MkLog.d("Permission onRefused");
                        MkUtil.setIsAgreePermission(activity, true);
                        requestCustomPermission(activity, false);
                    }

                    @Override
                    public void onGranted(List<String> successedPermissions) {
                        MkLog.d("Permission onGranted");
                        // A partial grant only saves the flag; the flow continues from onRefused
                        // or onAllGranted.
                        MkUtil.setIsAgreePermission(activity, true);
                    }

                    @Override
                    public void onAllGranted() {
                        MkLog.d("Permission onAllGranted");
                        MkUtil.setIsAgreePermission(activity, true);
                        requestCustomPermission(activity, false);
                    }
                });
    }

    /**
     * 请求自定义权限
     *
     * @param isJudgeStateSwitch 是否判断开关
     */
    private void requestCustomPermission(final Activity activity, boolean isJudgeStateSwitch) {
        MkLog.i("requestCustomPermission");
        try {
            // Passes the caller's switch through. A malformed config ends the flow as refused.
            customPermissionInfoMap = getCustomPermission(activity, isJudgeStateSwitch);
            MkLog.i("CustomPermission:" + customPermissionInfoMap.toString());
        } catch (JSONException e) {
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
            return;
        }

        // An empty or missing config, or none of its entries declared in the manifest, counts as
        // granted.
        if (customPermissionInfoMap.size() == 0) {
            onPermissionGranted();
            return;
        }

        // Only permissions not yet held are requested. For example, if the config lists camera and
        // audio and camera is already granted, the array holds only audio; if nothing is left, the
        // result is granted.
        List<String> requestPermissionsList = getNoGrantedPermission(activity, customPermissionInfoMap);
        String[] requestPermissions = new String[requestPermissionsList.size()];
        requestPermissionsList.toArray(requestPermissions);
        if (requestPermissions.length == 0) {
            onPermissionGranted();
            return;
        }

        MkPermissionHandler.getInstance().requestSelfPermission(activity,
                requestPermissions, null, false, false,
                new IMkPermissionCallback() {
                    @Override
                    public void onRefused(List<String> refusedPermissions) {
                        // A refusal with names opens the explanation dialog, which either retries,
                        // opens settings or reports refused.
                        if (refusedPermissions.size() > 0) {
                            showSelectPermissionDialog(activity, refusedPermissions);
                        }
                    }

                    @Override
                    public void onAllGranted() {
                        onPermissionGranted();
                    }

                    @Override
                    public void onGranted(List<String> successedPermissions) {
                    }
                });
    }

    /**
     * 获取聚合配置中的自定义权限信息
     *
     * @param onlyEnable 是否只获取被选择的权限，默认开关为true的项目
     * @throws JSONException
     */
    private Map<String, FsCustomPermissionInfo> getCustomPermission(Activity context, boolean onlyEnable) throws JSONException {
        // Each array element must hold per, perDesc, perEff and a boolean state. A missing key or
        // wrong type throws JSONException, which callers turn into a refusal.
        String customPermission = FusionConfigParamsHelper.getInstance().getFsPermission();
        Map<String, FsCustomPermissionInfo> permissionMap = new HashMap<>();
        if (TextUtils.isEmpty(customPermission)) {
            return permissionMap;
        }
        JSONArray jsonArray = new JSONArray(customPermission);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jso = jsonArray.getJSONObject(i);
            String per = jso.getString("per");
            String perDesc = jso.getString("perDesc");
            String perEff = jso.getString("perEff");
            Boolean state = jso.getBoolean("state");

            // Entries not declared in this package's manifest are dropped whatever their state.
            boolean isExists = PermissionUtils.permissionIsExistsManifestFile(context, per);
            if (!isExists) {
                MkLog.i("当前渠道包清单文件中没有声明该权限：" + per);
                continue;
            }
            boolean addRequirePermission;
            // With onlyEnable true, only entries whose state is true are kept. For example, an
            // entry with state false is kept when this is false and dropped when it is true.
            if (onlyEnable) {
                addRequirePermission = state;
            } else {
                addRequirePermission = true;
            }

            if (addRequirePermission) {
                FsCustomPermissionInfo info = new FsCustomPermissionInfo(per, perDesc, perEff, state);
                // Keyed by permission name, so a later duplicate entry replaces an earlier one.
                permissionMap.put(per, info);
            }
        }
        return permissionMap;
    }

    /**
     * 从所有使用到的权限中筛选出未被授权的权限列表。
     *
     * @param permissionMap 用到的所有权限（已经过滤过，去除了渠道清单文件中不存在的权限）
     * @return List<String> noGrantedPermissionList 未被授权的权限列表
     */
    private List<String> getNoGrantedPermission(Activity activity,
                                                Map<String, FsCustomPermissionInfo> permissionMap) {
        List<String> noGrantedPermissionList = new ArrayList<>();
        // The map is a HashMap, so the order of the returned list, and of the system request, is
        // not fixed.
        Iterator<Map.Entry<String, FsCustomPermissionInfo>> iterator = permissionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FsCustomPermissionInfo> entry = iterator.next();
            String permission = entry.getValue().getPer();
            if (!MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)) {
                noGrantedPermissionList.add(permission);
            }
        }
        return noGrantedPermissionList;
    }

    private void showSelectPermissionDialog(final Activity activity, List<String> refusedPermissions) {
        int currentapiVersion = Build.VERSION.SDK_INT;

        StringBuilder perDesc = new StringBuilder();
        StringBuilder perEff = new StringBuilder();
        // Only refused permissions whose config state is true add to the text; those switched off
        // are ignored.
        for (String per : refusedPermissions) {
            FsCustomPermissionInfo info = customPermissionInfoMap.get(per);
            boolean perState = info.getState();
            // Every refused name is looked up in customPermissionInfoMap, so the map must already
            // be loaded from an earlier requestCustomPermission call.
            if (perState) {
                // Checked from API 23 on. After a refusal, a false rationale means the system
                // will not prompt again, so the dialog sends the user to settings instead.
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    if (!activity.shouldShowRequestPermissionRationale(per)) {
                        isStartSettingsPage = true;
                    }
                }
                // Each description and effect gets a trailing 、 separator. For example,
                // descriptions 存储 and 相机 become 存储、相机 once the last separator is removed below.
                perDesc.append(customPermissionInfoMap.get(per).getPerDesc()).append("、");
                perEff.append(customPermissionInfoMap.get(per).getPerEff()).append("、");
            }
        }

        // If every refused permission was switched off, nothing needs explaining and the flow
        // reports granted.
        if (perDesc.length() == 0) {
            onPermissionGranted();
            return;
        } else {
            // Both builders received the same number of appends, so both are non-empty here.
            perDesc.deleteCharAt(perDesc.length() - 1);
            perEff.deleteCharAt(perEff.length() - 1);
        }

        final String pdesc = perDesc.toString();
        final String peff = perEff.toString();
        final String appName = MkUtil.getAppName(activity);

        // Confirm either opens the settings page or asks again; cancel ends the flow as refused.
        final CommonTipDialog tipDialog = new CommonTipDialog(activity,
                false, new ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                if (isStartSettingsPage) {
                    startAppSettingsPage(activity);
                } else {
                    // Asks again with the switch on, so only enabled entries are requested this
                    // time.
                    requestCustomPermission(activity, true);
                }
            }

            @Override
            public void onCancel() {
                onPermissionRefused();
            }
        });
        // The settings text lists only descriptions. The request text lists descriptions and
        // effects, with the app name in front.
        if (isStartSettingsPage) {
            tipDialog.setContent(String.format(perGotoSettingsTip, pdesc));
        } else {
            tipDialog.setContent(appName + String.format(perRequestTip, pdesc, peff));
            tipDialog.setConfirmBtnTxt("确定");
        }
        tipDialog.setTitleGone();
        tipDialog.setAutoDismissDialog();
        tipDialog.setTitleGone();
        tipDialog.show();
    }

    /**
     * Opens the app details page with startActivityForResult, so the hosting activity's
     * onActivityResult receives permissionRequestCode and must pass it to this class.
     */
    private void startAppSettingsPage(final Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, permissionRequestCode);
            return;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            // If the settings page cannot be launched, the flow ends as refused.
            onPermissionRefused();
        }
    }

    /**
     * The hosting activity forwards every result here; only permissionRequestCode is handled and
     * all other codes are ignored.
     */
    public void onActivityResult(final Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        if (requestCode == permissionRequestCode) {
            //进入权限管理
            try {
                // Reloads the config fresh with only enabled entries, then checks which are still
                // missing after the user's visit to settings.
                Map<String, FsCustomPermissionInfo> customPermission = getCustomPermission(activity, true);
                List<String> noGrantedPermission = getNoGrantedPermission(activity, customPermission);
                if (noGrantedPermission.size() == 0) {
                    //所有用到的权限都被授权了
                    onPermissionGranted();
                } else {
                    //依然还有未授权的权限
                    showSelectPermissionDialog(activity, noGrantedPermission);
                }
                return;
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
                // A config or lookup failure here ends the flow as refused.
                onPermissionRefused();
                return;
            }
        }
    }

    private void onPermissionRefused() {
        // Does nothing when no callback was stored.
        if (permissionRequestCallback != null) {
            permissionRequestCallback.onRefused();
        }
    }

    private void onPermissionGranted() {
        // Does nothing when no callback was stored.
        if (permissionRequestCallback != null) {
            permissionRequestCallback.onGranted();
        }
    }
}

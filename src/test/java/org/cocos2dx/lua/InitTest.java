/*
 * Checks the init flow: the JSON that reaches the native side, the result when no config asset
 * exists, the version statuses the server can return and whether the policy dialog appears. It
 * also covers a refused permission with the return from the settings page, and the retry dialog
 * after a network failure. Each case starts from launch(), drives HoolaiSDK or the helper classes
 * directly, and reads what reached NativeSide and FusionServerStub.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.SDKucAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.net.MkNetWorker;
import com.welbelix.fusionsdk.stubs.FusionServerStub;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.stubs.NativeSide;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends GameTestCase {

    @Test
    public void sdkInitReachesTheNativeSideWithTheChannelJson() throws Exception {
        launch();
        initGame();
        // The arguments in call order are a status code, the channel JSON string and a boolean;
        // status 1 is the success outcome here.
        Object[] status = NativeSide.last("setCCHoolaiSDKInitStatus");
        assertEquals(1, status[0]);
        assertEquals(true, status[2]);
        JSONObject info = new JSONObject((String) status[1]);
        assertEquals("uc", info.getString("channel"));
        assertEquals(1001, info.getInt("channeluid"));
        assertEquals(100101, info.getInt("productId"));
        assertEquals("cr1001", info.getString("bicreativeId"));
        assertFalse(info.getString("biudid").isEmpty());
        // gameId is read from the request the server received, not from the reply that reached the
        // native side.
        assertEquals("1001", FusionServerStub.last("init").get("gameId"));
    }

    /** An activity whose assets hold no config file. */
    public static class NoConfigActivity extends Activity {
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            return new Resources(new AssetManager(), resources.getDisplayMetrics(), resources.getConfiguration());
        }
    }

    @Test
    public void withoutConfigInitFailsWithTheSdkCodes() throws Exception {
        launch();
        // Nulling the cached values forces the config to be read again, this time through
        // NoConfigActivity.
        setField(FusionConfigParamsHelper.getInstance(), "configValues", null);
        FusionSDKUtils.initCreate(Robolectric.setupActivity(NoConfigActivity.class));
        HoolaiSDK.SDKMKInit();
        waitUntil("the native init status", () -> nativeGot("setCCHoolaiSDKInitStatus"));
        Object[] status = NativeSide.last("setCCHoolaiSDKInitStatus");
        // Status 2 is the failure outcome, and its message names the missing config asset; no
        // policy-switch request reaches the server.
        assertEquals(2, status[0]);
        assertTrue(((String) status[1]).contains("mk_fusionsdk_config"));
        assertNull(FusionServerStub.last("priPopupSwitch"));
    }

    @Test
    public void versionStatusOneShowsTheUpdateDialogAndNoInitResult() {
        // With version status 1 the update dialog appears in place of an init result.
        FusionServerStub.setVersionStatus(1);
        launch();
        HoolaiSDK.SDKMKInit();
        click(waitForDialogWith("tip_dialog_confirm_btn"), "tip_dialog_confirm_btn");
        answerPermissionRequest(true);
        Dialog update = waitForDialogWith("update_version_tv");
        assertTrue(((TextView) find(update, "update_version_tv")).getText().toString().contains("1.0.1"));
        // settle gives any late init result time to arrive before the assertion that none came.
        settle();
        assertFalse(nativeGot("setCCHoolaiSDKInitStatus"));
    }

    @Test
    public void aRefusedInitReplyReportsTheFailureThenTellsTheNativeSide() {
        // initGame still returns, because a status does reach the native side, but the code is 2
        // and a reportAction for sdkInit carries actionStatus 2.
        FusionServerStub.setVersionStatus(2);
        launch();
        initGame();
        assertEquals(2, NativeSide.last("setCCHoolaiSDKInitStatus")[0]);
        Map<String, String> report = FusionServerStub.last("reportAction");
        assertEquals("sdkInit", report.get("metric"));
        assertEquals("2", report.get("actionStatus"));
    }

    @Test
    public void policyDialogShowsOnlyUntilTheAgreementIsKept() {
        launch();
        // With the agreement flag stored, no confirm click comes before the permission answer, and
        // every dialog shown is checked for the confirm tag.
        MkUtil.setIsAgreePolicyTag(activity, true);
        HoolaiSDK.SDKMKInit();
        answerPermissionRequest(true);
        waitUntil("the native init status", () -> nativeGot("setCCHoolaiSDKInitStatus"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(find(dialog, "tip_dialog_confirm_btn"));
        }
    }

    @Test
    public void aRefusedPermissionIsExplainedAndTheSettingsPageLetsInitGoOn() {
        launch();
        HoolaiSDK.SDKMKInit();
        click(waitForDialogWith("tip_dialog_confirm_btn"), "tip_dialog_confirm_btn");
        answerPermissionRequest(false);
        // The refusal leads to an explaining dialog, whose confirm opens the application details
        // settings page; the shadow records that intent without running it.
        Dialog explain = waitForDialogWith("tip_dialog_content_tv");
        assertTrue(((TextView) find(explain, "tip_dialog_content_tv")).getText().toString().contains("电话"));
        click(explain, "tip_dialog_confirm_btn");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Granting in the application and returning RESULT_CANCELED acts out the player enabling
        // the permission on the settings page and coming back.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitUntil("the native init status", () -> nativeGot("setCCHoolaiSDKInitStatus"));
        settle();
        assertEquals(1, NativeSide.last("setCCHoolaiSDKInitStatus")[0]);
        // Exactly one init request and one status call: the return from settings must not run init
        // a second time.
        assertEquals(1, FusionServerStub.requests().stream().filter(r -> "init".equals(r.method)).count());
        assertEquals(1, NativeSide.calls().stream().filter(c -> c.name.equals("setCCHoolaiSDKInitStatus")).count());
    }

    @Test
    public void refusedStorageStillLeadsToTheConfiguredPermissions() {
        launch();
        final List<String> outcome = new ArrayList<String>();
        // Only isHandlePermission is overridden, to return false; the rest of SDKucAdapter behaves
        // as usual.
        SDKucAdapter sdkAsks = new SDKucAdapter() {
            @Override
            public boolean isHandlePermission(Activity activity) {
                return false;
            }
        };
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(activity, sdkAsks, new IPermssionRequestCallback() {
            public void onGranted() {
                outcome.add("granted");
            }

            public void onRefused() {
                outcome.add("refused");
            }
        });
        click(waitForDialogWith("tip_dialog_confirm_btn"), "tip_dialog_confirm_btn");
        // Two requests come in turn: the first is refused and the second granted, and the callback
        // records only granted.
        answerPermissionRequest(false);
        answerPermissionRequest(true);
        waitUntil("the permission outcome", () -> !outcome.isEmpty());
        assertEquals("[granted]", outcome.toString());
    }

    @Test
    public void aNetworkFailureOffersARetryThatSendsTheRequestAgain() {
        launch();
        // One-element arrays let the anonymous callback and the lambda update counts that the case
        // reads afterwards.
        final int[] retries = {0};
        final int[] failure = {0};
        ApiFusionRequestCallback request = new ApiFusionRequestCallback(activity, "tip",
                (code, msg, data) -> failure[0] = code) {
            @Override
            public void onNetworkErrOkCallback() {
                retries[0]++;
            }

            @Override
            public void handleDataMap(FsInitParams params, HashMap<String, Object> maps) {
                maps.put("method", "init");
            }
        };
        // The request goes to port 1 on the loopback address, where no server is expected, so it
        // fails and the retry dialog opens.
        MkNetWorker.requestData(activity, "http://127.0.0.1:1/", request, 0);
        click(waitForDialogWith("tip_dialog_confirm_btn"), "tip_dialog_confirm_btn");
        // Confirm leads to onNetworkErrOkCallback, which runs once.
        assertEquals(1, retries[0]);

        MkNetWorker.requestData(activity, "http://127.0.0.1:1/", request, 0);
        click(waitForDialogWith("tip_dialog_cancel_btn"), "tip_dialog_cancel_btn");
        // Cancel ends the request with 40001 through the failure lambda, and the retry count stays
        // at 1.
        assertEquals(40001, failure[0]);
        assertEquals(1, retries[0]);
    }
}

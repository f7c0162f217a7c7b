/*
 * Exercises the SDK's library-level pieces apart from the Lua entry points. These are the
 * Application start-up with a proxy application named in manifest metadata, the channel helper's
 * lifecycle, and the consent dialogs with their stored agreement. The rest are FusionSDK's query
 * methods and extra server calls, and the static helpers for signing, reply parsing, encryption
 * and permission metrics. Some cases launch and log in first, while others call static helpers
 * with no activity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.adapter.SDKucAdapter;
import com.welbelix.fusionsdk.adapter.utils.AgreementTipDialog;
import com.welbelix.fusionsdk.adapter.utils.PolicyUserAgreementUtil;
import com.welbelix.fusionsdk.adapter.utils.SharePreferencesUtils;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.GameProxyApplicationHelper;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.stubs.FusionServerStub;
import com.welbelix.fusionsdk.util.MkUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LibraryCallsTest extends GameTestCase {
    /**
     * Static, so the proxy instance, created from its class name, can report back to the case; it
     * is cleared before use because it outlives each case.
     */
    static final List<String> PROXY_CALLS = new ArrayList<String>();

    /** A game's proxy application, named by the manifest's FS_GAME_PROXY_APPLICATION_NAME. */
    public static class GameProxy implements IApplicationListener {
        public void onProxyCreate(Application application) {
            PROXY_CALLS.add("create");
        }

        public void onProxyAttachBaseContext(Context base) {
            PROXY_CALLS.add("attach");
        }

        public void onProxyConfigurationChanged(Configuration newConfig) {
            PROXY_CALLS.add("config");
        }

        public void onTerminate() {
            PROXY_CALLS.add("terminate");
        }
    }

    @Test
    public void theApplicationStartsTheSdkAndItsProxies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application already exists when the case begins, and FusionSDK already holds it
        // together with an SDKucAdapter.
        assertSame(app, FusionSDK.getInstance().getApplication());
        assertTrue(FusionSDK.getInstance()._adapter instanceof SDKucAdapter);
        // With no proxy name in the metadata yet, no proxy is created and the result is null.
        assertNull(GameProxyApplicationHelper.getInstance().initGameProxyApplication(app));

        Bundle metaData = new Bundle();
        metaData.putString("FS_GAME_PROXY_APPLICATION_NAME", GameProxy.class.getName());
        // The metadata is written into the package manager's stored package info, so later
        // metadata reads see the proxy name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        PROXY_CALLS.clear();
        FsApplicationHelper helper = FsApplicationHelper.getInstance();
        helper.reflectInvokeFsAttachBaseContext(app, app.getBaseContext());
        helper.reflectInvokeFsOnCreate();
        helper.reflectInvokeFsOnConfigurationChanged(new Configuration());
        helper.reflectInvokeFsOnTerminate();
        // The expected list follows the call order above: attach, then create, configuration
        // change and terminate.
        assertEquals("[attach, create, config, terminate]", PROXY_CALLS.toString());
    }

    @Test
    public void theChannelHelperHandsUcTheLaunchActivityAndReportsReady() throws Exception {
        launch();
        // A second AppActivity carries a deep-link VIEW intent; it is only created, never resumed.
        AppActivity launched = Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://pull?from=share"))).create().get();
        final List<String> ready = new ArrayList<String>();
        SDKAdapterHelper.getInstance().setHelperCallback(msg -> ready.add(msg));
        SDKAdapterHelper.getInstance().onCreate(launched, null);
        Field pullUp = SDKucAdapter.class.getDeclaredField("intentActivity");
        pullUp.setAccessible(true);
        // onCreate leaves the activity in SDKucAdapter's static intentActivity; it is nulled at
        // the end because resetStatics does not clear that field.
        assertSame(launched, pullUp.get(null));
        SDKAdapterHelper.getInstance().onResume(launched);
        // The ready message comes through the helper callback once onResume has run.
        assertEquals("[初始化成功]", ready.toString());
        pullUp.set(null, null);
    }

    @Test
    public void consentDialogsKeepTheAgreementAndGoOnOnce() {
        launch();
        final int[] agreed = {0};
        PolicyUserAgreementUtil.showPolicyUserAgreement(activity, () -> agreed[0]++);
        // Both agreement dialogs are open at once: the user agreement below and the privacy policy
        // on top, taken as the last two shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog user = shown.get(shown.size() - 2);
        Dialog policy = shown.get(shown.size() - 1);
        assertTrue(((TextView) find(user, "tip_dialog_content_tv")).getText().toString().startsWith("用户协议"));
        assertTrue(((TextView) find(policy, "tip_dialog_content_tv")).getText().toString().startsWith("隐私政策"));
        // Confirming only the policy dialog does not run the callback; it runs once, after both
        // are confirmed.
        click(policy, "tip_dialog_confirm_btn");
        assertEquals(0, agreed[0]);
        click(user, "tip_dialog_confirm_btn");
        assertEquals(1, agreed[0]);
        assertTrue(SharePreferencesUtils.getIsAgreeUserTag(activity));

        // With only the user flag cleared, one dialog is shown. With both flags kept, the next
        // call runs the callback straight away.
        SharePreferencesUtils.setIsAgreeUserTag(activity, false);
        int before = ShadowDialog.getShownDialogs().size();
        PolicyUserAgreementUtil.showPolicyUserAgreement(activity, () -> agreed[0]++);
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        click(shownDialog(), "tip_dialog_confirm_btn");
        assertEquals(2, agreed[0]);
        PolicyUserAgreementUtil.showPolicyUserAgreement(activity, () -> agreed[0]++);
        assertEquals(3, agreed[0]);

        final List<String> answers = new ArrayList<String>();
        AgreementTipDialog tip = new AgreementTipDialog(activity, false, new ICommonTipDialogCallback() {
            public void onConfirm() {
                answers.add("confirm");
            }

            public void onCancel() {
                answers.add("cancel");
            }
        });
        tip.setTitle("协议");
        tip.setUserAgreementContent("user");
        tip.setPolicyAgreementContent("policy");
        tip.show();
        Dialog dialog = shownDialog();
        assertEquals("policy", ((TextView) find(dialog, "tip_dialog_content_policy_agreement_tv")).getText().toString());
        // Confirming the policy part reports confirm and keeps the dialog open; cancelling reports
        // cancel and closes it.
        click(dialog, "tip_dialog_content_confirm_policy_btn");
        assertTrue(dialog.isShowing());
        click(dialog, "tip_dialog_content_cancel_policy_btn");
        assertFalse(dialog.isShowing());
        assertEquals("[confirm, cancel]", answers.toString());
    }

    @Test
    public void fusionSdkPublicCallsAndTheServerCallsNoAdapterMakes() throws Exception {
        launch();
        initGame();
        login();
        FusionSDK sdk = FusionSDK.getInstance();
        assertEquals("uc", sdk.getSdkName());
        // getFsConfig and getExtrasConfig read different sources: the same key gives 654321 from
        // one and null from the other.
        assertEquals("654321", sdk.getFsConfig("game_id"));
        assertTrue(sdk.isSupportMethod("privacy"));
        assertFalse(sdk.isSupportMethod("bindPhone"));
        assertFalse(sdk.isShowUserCenter());
        assertFalse(sdk.isShowLogoutButton());
        assertTrue(sdk.isShowExitDialog());
        assertNull(sdk.getChannelUserInfo());
        assertNull(sdk.getExtrasConfig("game_id"));
        // attachBaseContext returns the same context it was given.
        assertSame(activity, sdk.attachBaseContext(activity));
        final boolean[] floatView = {false};
        // The adapter is replaced so that the float-view call reached from AppActivity can be
        // observed; the isShow field of the JSON arrives as the show flag.
        sdk._adapter = new SDKucAdapter() {
            @Override
            public void showFloatView(android.app.Activity activity, boolean show) {
                floatView[0] = show;
            }
        };
        AppActivity.setFloatViewVisible("{\"isShow\":true}");
        settle();
        assertTrue(floatView[0]);

        final Map<String, Integer> codes = new HashMap<String, Integer>();
        FusionSDKApiManager api = FusionSDKApiManager.getInstance();
        // Four server calls are issued together, and each reply adds one key to codes; the wait
        // below ends when all four have arrived.
        api.callFusionSDKGetChannelUID4FsUID(activity, "42", (code, msg, data) -> codes.put("uid " + data.get("channelUid"), code));
        api.callFusionSDKzxingNotify(activity, "qr-9", (code, msg, data) -> codes.put(msg, code));
        api.callFusionSDKTrackId(activity, "track-1", (code, msg, data) -> codes.put("huaweimarket", code));
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("orderId", "FS1");
        reply.put("notifyUrl", FusionServerStub.BASE + "/notify");
        api.callFusionSDKPayNotify(activity, new FsOrderInfo(reply), new JSONObject("{\"orderId\":\"FS1\"}"),
                (code, msg, data) -> codes.put(msg, code));
        waitUntil("four replies", () -> codes.size() == 4);
        // The TreeMap sorts the keys so that the string does not depend on reply order; every
        // reply carries code 0.
        assertEquals("{changeQruuidStatus ok qr-9=0, huaweimarket=0, notified=0, uid uc_42=0}", new java.util.TreeMap<>(codes).toString());
        assertEquals("track-1", FusionServerStub.last("huaweimarket").get("channelInfo"));
        // The notify request goes to the order's notifyUrl and carries the fusion token saved at
        // login.
        assertEquals(UsLocalSaveHelper.getInstance().getFusionToken(), FusionServerStub.last("/notify").get("token"));
    }

    @Test
    public void ucSignAndTheReplyMapRules() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cpOrderId", "A&1");
        params.put("amount", "6.00");
        params.put("sign", "old");
        params.put("signType", "MD5");
        params.put("callbackInfo", null);
        // Traced: sign and signType are dropped, and so is the null callbackInfo. The rest is
        // sorted by key, amount before cpOrderId, and joined as key=value with no separator. The &
        // inside A&1 is removed, and K is appended, giving amount=6.00cpOrderId=A1K before MD5.
        assertEquals(MkUtil.stringToMD5("amount=6.00cpOrderId=A1K"), SDKucAdapter.sign(params, "K"));

        // Fields inside data are lifted to the top level of the map, and a nested object stays a
        // JSONObject.
        Map<String, Object> map = MkUtil.getMap4RequestResponseJsonStr("{\"code\":0,\"data\":{\"orderId\":\"FS1\",\"ext\":{\"a\":1}}}");
        assertEquals("FS1", map.get("orderId"));
        assertTrue(map.get("ext") instanceof JSONObject);
        // Text that is not JSON yields a map with errorCode 40001 instead of throwing.
        assertEquals(40001, MkUtil.getMap4RequestResponseJsonStr("<html>").get("errorCode"));
    }

    @Test
    public void encryptionRoundTripsAndPermissionMetricsIgnoreTheDeviceLocale() throws Exception {
        // Decrypting with the same password returns the text; a different password gives null
        // rather than an exception.
        byte[] sealed = MkUtil.encrypt("role r1", "pw");
        assertEquals("role r1", new String(MkUtil.decrypt(sealed, "pw"), "utf-8"));
        assertNull(MkUtil.decrypt(sealed, "other"));

        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(MkUtil.getBIPermissionResultMap(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new int[]{0}).contains("\"writeExternalStorage\""));
        } finally {
            // The default locale is global to the JVM, so it is restored even when the assertion
            // fails.
            Locale.setDefault(before);
        }
    }
}

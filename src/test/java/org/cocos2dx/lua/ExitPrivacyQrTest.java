/*
 * Robolectric tests, built on the GameTestCase harness and a stub Fusion server, of three
 * game-side paths: the back key, the privacy and register pages, and the QR scanner. The scanner
 * tests follow a fixed chain: the tip dialog, the permission prompt, the started CaptureActivity,
 * and its result. A result counts only when it carries the SCANNED result code.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.stubs.FusionServerStub;
import com.zxing.zxinglibrary.android.CaptureActivity;

import java.util.Map;

import org.cocos2dx.stubs.NativeSide;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ExitPrivacyQrTest extends GameTestCase {
    /**
     * The result code the scanner path accepts. Any other code, such as 7 below, is ignored.
     */
    private static final int SCANNED = -951085792;

    @Test
    public void keyBackExitsThroughUc() {
        launch();
        initGame();
        HoolaiSDK.KeyBack();
        waitUntil("the activity to finish", () -> activity.isFinishing());
        // NativeSide records calls made to the native side, and the first argument of this one
        // must be 1.
        assertEquals(1, NativeSide.last("setCCHoolaiSDKKeyBackStatus")[0]);
        // Exiting must also send the user to the home screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void privacyAndUserAgreementPagesShowTheHostsPages() {
        launch();
        initGame();
        HoolaiSDK.openSDKPrivacy("privacy");
        Dialog privacy = waitForDialogWith("tip_dialog_content_wv");
        assertEquals(FusionServerStub.BASE + "/Web/pri/100101",
                shadowOf((WebView) find(privacy, "tip_dialog_content_wv")).getLastLoadedUrl());
        // Closes the privacy dialog before the register page is asked for.
        click(privacy, "tip_dialog_cancel_btn");

        HoolaiSDK.openSDKPrivacy("register");
        Dialog register = waitForDialogWith("tip_dialog_content_wv");
        assertEquals(FusionServerStub.BASE + "/Web/reg/100101",
                shadowOf((WebView) find(register, "tip_dialog_content_wv")).getLastLoadedUrl());
    }

    /** The scanner started for a result, if any; the other started activities are passed over. */
    private Intent startedScanner() {
        ShadowActivity.IntentForResult started;
        // Each call drains the queue of activities started for a result, so a later call sees only
        // those started after it.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null
                    && CaptureActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started.intent;
            }
        }
        return null;
    }

    private Intent openScanner() {
        HoolaiSDK.openSDKPrivacy("scanQrCode");
        // Order matters: the scanner starts only after the tip dialog is confirmed and the
        // permission request is answered yes.
        click(waitForDialogWith("tip_dialog_confirm_btn"), "tip_dialog_confirm_btn");
        answerPermissionRequest(true);
        settle();
        return startedScanner();
    }

    @Test
    public void aScannedCodeLogsInOnTheFusionServer() {
        launch();
        initGame();
        // Logs in first so a fusion token exists to be sent with the scan.
        login();
        Intent scanner = openScanner();
        shadowOf(activity).receiveResult(scanner, SCANNED, new Intent().putExtra("codedContent", "qr-123"));
        waitUntil("the qrLogin reply", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("qr-123"));
        Map<String, String> qr = FusionServerStub.last("qrLogin");
        assertEquals("qr-123", qr.get("qr_uuid"));
        // The token sent must be the one the SDK saved at login.
        assertEquals(UsLocalSaveHelper.getInstance().getFusionToken(), qr.get("token"));
    }

    @Test
    public void theScannerOpensOnlyWithThePermissionsAndReadsOnlyItsResult() {
        launch();
        initGame();
        HoolaiSDK.openSDKPrivacy("scanQrCode");
        // Cancelling the tip dialog must not start the scanner.
        click(waitForDialogWith("tip_dialog_cancel_btn"), "tip_dialog_cancel_btn");
        settle();
        assertNull(startedScanner());

        Intent scanner = openScanner();
        // A wrong result code sends no qrLogin, even with scanned content.
        shadowOf(activity).receiveResult(scanner, 7, new Intent().putExtra("codedContent", "qr-1"));
        settle();
        assertNull(FusionServerStub.last("qrLogin"));

        // The permission was granted earlier in this test, so no dialog is clicked this time and
        // the scanner starts directly.
        HoolaiSDK.openSDKPrivacy("scanQrCode");
        settle();
        scanner = startedScanner();
        assertNotNull(scanner);
        shadowOf(activity).receiveResult(scanner, SCANNED, new Intent().putExtra("codedContent", "qr-2"));
        waitUntil("the qrLogin reply", () -> FusionServerStub.last("qrLogin") != null);
        settle();
        // This test never logs in, so the request goes out without a token and the server's
        // refusal appears as a toast.
        assertFalse(FusionServerStub.last("qrLogin").containsKey("token"));
        assertEquals("token required", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Covers login, logout followed by a fresh login, failures delivered as UCGameSdk receiver events,
 * and the heartbeat sent to the BI endpoint. Each case initialises through the GameTestCase
 * helpers, then reads the calls that reached NativeSide and the requests that reached the server.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.stubs.FusionServerStub;
import com.welbelix.fusionsdk.util.BiTrackingUtil;

import java.util.Map;

import org.cocos2dx.stubs.NativeSide;
import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends GameTestCase {

    @Test
    public void loginGivesTheNativeSideTheFusionAccount() throws Exception {
        launch();
        initGame();
        login();
        assertEquals(1, NativeSide.last("setCCHoolaiSDKLoginStatusVar")[0]);
        // The sid sent in the login request's ext JSON becomes the channel user id, with the
        // prefix uc_.
        String sid = new JSONObject(FusionServerStub.last("login").get("ext")).getString("sid");
        Object[] ids = NativeSide.last("setCCHoolaiSDKLoginStatus");
        assertEquals(100101, ids[0]);
        assertEquals("1001", ids[1]);
        assertEquals(UsLocalSaveHelper.getInstance().getFusionToken(), NativeSide.last("setCCHoolaiSDKLoginStatusAccessToken")[0]);
        Object[] channel = NativeSide.last("setCCHoolaiSDKLoginStatusChannel");
        assertEquals("uc", channel[0]);
        assertEquals("uc_" + sid, channel[1]);
        assertTrue(UsLocalSaveHelper.getInstance().getAccountID() > 0);
    }

    @Test
    public void logoutTellsTheNativeSideAndTheNextLoginSwitches() {
        launch();
        initGame();
        login();
        // Logout reaches the native side as status 3 and leaves the saved state marked as logged
        // out.
        HoolaiSDK.SDKLoginOut();
        waitUntil("the native logout", () -> nativeGot("setCCHoolaiSDKLoginOutVar"));
        assertEquals(3, NativeSide.last("setCCHoolaiSDKLoginOutVar")[0]);
        assertTrue(UsLocalSaveHelper.getInstance().isLogoutState());

        // Cleared so that last("login") can only be a request from the second login.
        FusionServerStub.clear();
        login();
        assertEquals(1, NativeSide.last("setCCHoolaiSDKLoginStatusVar")[0]);
        assertTrue(FusionServerStub.last("login") != null);
    }

    @Test
    public void ucFailuresReachTheNativeSideAsStatusTwo() throws Exception {
        launch();
        HoolaiSDK.SDKMKInit();
        // Login is called with the policy confirmed but the permission request unanswered, so init
        // has not finished and the login status is 2.
        click(waitForDialogWith("tip_dialog_confirm_btn"), "tip_dialog_confirm_btn");
        login();
        assertEquals(2, NativeSide.last("setCCHoolaiSDKLoginStatusVar")[0]);

        answerPermissionRequest(true);
        waitUntil("the native init status", () -> nativeGot("setCCHoolaiSDKInitStatus"));
        NativeSide.clear();
        // Event 5 with a cancel argument comes through the receiver as status 2, and no login
        // request reaches the server.
        ucEvent(5, "cancelled");
        waitUntil("the native login status", () -> nativeGot("setCCHoolaiSDKLoginStatusVar"));
        assertEquals(2, NativeSide.last("setCCHoolaiSDKLoginStatusVar")[0]);
        assertNull(FusionServerStub.last("login"));

        // Event 23 ends in a logout call on the native side.
        ucEvent(23, "old-sid");
        waitUntil("the native logout", () -> nativeGot("setCCHoolaiSDKLoginOutVar"));
    }

    @Test
    public void theBeatWaitsForTheAccountAndTheRoleData() {
        launch();
        initGame();
        // The beat is started before any account exists; the role data alone is not enough, so
        // nothing reaches /bi/ until login.
        BiTrackingUtil.getInstance().startBeatTracking(activity);
        HoolaiSDK.SDKsetUserExtData("{\"phylum\":\"gamebase\",\"actionType\":\"createRole\",\"roleID\":\"r1\",\"serverID\":7}");
        settle();
        assertNull(FusionServerStub.last("/bi/"));

        login();
        waitUntil("the beat", () -> FusionServerStub.last("/bi/") != null);
        Map<String, String> beat = FusionServerStub.last("/bi/");
        assertEquals("sn21", beat.get("snid"));
        assertEquals("1001", beat.get("gameid"));
        assertEquals("Beat", beat.get("metric"));
        // clientid carries the serverID 7 from the role data sent earlier.
        assertEquals("7", beat.get("clientid"));
    }
}

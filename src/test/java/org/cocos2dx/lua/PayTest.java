/*
 * Drives HoolaiSDK.SDKPayAndroid and checks three things: the order sent to the fusion server
 * stub, the parameters handed to the UC SDK stub and the pay status the native side receives.
 * loggedInWithRole sets things up in the order pay needs: launch, init, login, then role data. The
 * guards are checked through the toasts they show. Failures are forced in two ways: with a server
 * URL that cannot be reached, or by calling the adapter's pay directly with an ext that is not
 * JSON.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.adapter.SDKucAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.stubs.FusionServerStub;

import java.util.HashMap;
import java.util.Map;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.cocos2dx.stubs.NativeSide;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends GameTestCase {
    /**
     * A startGame role for r1 on server 7; pay refuses to create an order until role data like
     * this has been set.
     */
    private static final String ROLE = "{\"phylum\":\"gamebase\",\"actionType\":\"startGame\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"serverID\":7}";

    /**
     * Builds pay JSON with the amount in fen, hundredths of a yuan, so 600 is 6 yuan and 0 trips
     * the minimum-amount guard.
     */
    private static String order(long fen) {
        return "{\"cpOrderId\":\"A1\",\"goodsId\":\"g1\",\"goodsName\":\"Gems\",\"goodsDesc\":\"60 gems\",\"cpExt\":\"x\","
                + "\"payMoney\":" + fen + ",\"exchangeGoldRate\":10}";
    }

    private void loggedInWithRole() {
        launch();
        initGame();
        login();
        HoolaiSDK.SDKsetUserExtData(ROLE);
        settle();
    }

    @Test
    public void payCreatesTheOrderAndUcAnswersUnpaid() {
        loggedInWithRole();
        // The UC stub always answers unpaid with event 8, which reaches Lua as pay status 2.
        HoolaiSDK.SDKPayAndroid(order(600));
        waitUntil("the native pay status", () -> nativeGot("setCCHoolaiSDKPayStatus"));
        assertEquals(2, NativeSide.last("setCCHoolaiSDKPayStatus")[0]);

        // The server order keeps the amount in fen as text, maps cpOrderId, goodsId and roleID
        // onto its own field names, and carries the stored fusion token.
        Map<String, String> order = FusionServerStub.last("createAndroidOrder");
        assertEquals("600", order.get("totalFee"));
        assertEquals("A1", order.get("cpOrderId"));
        assertEquals("g1", order.get("productId"));
        assertEquals("r1", order.get("roleId"));
        assertEquals(UsLocalSaveHelper.getInstance().getFusionToken(), order.get("token"));
        assertTrue(order.get("userInfo").contains("sid"));

        // UC gets the amount in yuan with two decimals (600 fen gives "6.00") and cpOrderId FSA1
        // rather than the game's A1.
        SDKParams uc = UCGameSdk.defaultSdk().getLastPayParams();
        assertEquals("6.00", uc.get("amount"));
        assertEquals("FSA1", uc.get("cpOrderId"));
        // The sign is recomputed over exactly these five fields with the stub's UC key, so adding
        // a field to or dropping one from the adapter's signing breaks this check.
        Map<String, String> signed = new HashMap<String, String>();
        for (String key : new String[]{"callbackInfo", "notifyUrl", "amount", "cpOrderId", "accountId"}) {
            signed.put(key, (String) uc.get(key));
        }
        assertEquals(SDKucAdapter.sign(signed, FusionServerStub.UC_API_KEY), uc.get("sign"));
        // The pay also sends the server a BI report with metric sdkTrackPay, which may come after
        // the status, hence the wait.
        waitUntil("the pay BI report", () -> FusionServerStub.requests().stream()
                .anyMatch(r -> "sdkTrackPay".equals(r.params.get("metric"))));
    }

    @Test
    public void payGuardsRefuseBeforeAnyRequest() {
        launch();
        initGame();
        // Before login, pay stops at once with a "not logged in" toast.
        HoolaiSDK.SDKPayAndroid(order(600));
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("暂未登录"));

        login();
        // Once logged in but with no role data set, the toast says the role info is empty.
        HoolaiSDK.SDKPayAndroid(order(600));
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("角色信息为空"));

        HoolaiSDK.SDKsetUserExtData(ROLE);
        settle();
        // With role data set, an amount of 0 is refused as below the 1 fen minimum.
        HoolaiSDK.SDKPayAndroid(order(0));
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不能小于1分"));
        // None of the three refusals created a server order.
        assertNull(FusionServerStub.last("createAndroidOrder"));
    }

    @Test
    public void aFailedOrderOrABadUcFieldEndsInPayFailure() throws Exception {
        loggedInWithRole();
        // Points the server at an address where nothing listens, so order creation fails. The tip
        // dialog's cancel button then ends the attempt with status 2 and no UC call.
        UsLocalSaveHelper.getInstance().setFsRealRequestUrl("http://127.0.0.1:1");
        HoolaiSDK.SDKPayAndroid(order(600));
        click(waitForDialogWith("tip_dialog_cancel_btn"), "tip_dialog_cancel_btn");
        waitUntil("the native pay status", () -> nativeGot("setCCHoolaiSDKPayStatus"));
        assertEquals(2, NativeSide.last("setCCHoolaiSDKPayStatus")[0]);
        assertNull(UCGameSdk.defaultSdk().getLastPayParams());

        NativeSide.clear();
        // Calls the adapter's pay directly with a reply holding only orderId and an ext whose
        // value is not JSON; this also ends in status 2 without reaching UC.
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("orderId", "FSA2");
        FusionSDK.getInstance()._adapter.pay(activity, new FsOrderInfo(reply),
                UsLocalSaveHelper.getInstance().getUsGameRoleInfo(), new JSONObject("{\"ext\":\"not json\"}"));
        waitUntil("the native pay status", () -> nativeGot("setCCHoolaiSDKPayStatus"));
        assertEquals(2, NativeSide.last("setCCHoolaiSDKPayStatus")[0]);
        assertNull(UCGameSdk.defaultSdk().getLastPayParams());
    }
}

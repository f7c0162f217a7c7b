/*
 * Sends role and game-event JSON through HoolaiSDK.SDKsetUserExtData and checks where each lands:
 * reportRole and reportAction requests on the fusion server stub, and submitRoleData calls on the
 * UC stub. The phylum and actionType fields pick the route. Gamebase role actions need a login.
 * Other phyla go to BI only, and res CDN errors carry a traceroute. FusionServerStub.clear before
 * a send lets last() and requests() see only what that send caused.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbelix.fusionsdk.stubs.FusionServerStub;

import java.util.Map;

import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoleDataTest extends GameTestCase {
    /**
     * A createRole for r1 at level 3 on server 7; the numbers are JSON numbers here but reach the
     * server as text.
     */
    private static final String CREATE_ROLE = "{\"phylum\":\"gamebase\",\"actionType\":\"createRole\",\"roleID\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":3,\"serverID\":7,\"serverName\":\"S7\"}";

    /**
     * Pushes the JSON, then settles so that the reports it triggers are recorded before the
     * asserts.
     */
    private static void send(String json) {
        HoolaiSDK.SDKsetUserExtData(json);
        settle();
    }

    @Test
    public void roleDataGoesToTheFusionServerBiAndUc() {
        launch();
        initGame();
        login();
        FusionServerStub.clear();
        send(CREATE_ROLE);
        Map<String, String> role = FusionServerStub.last("reportRole");
        assertEquals("r1", role.get("roleId"));
        assertEquals("Hero", role.get("roleName"));
        assertEquals("3", role.get("roleLevel"));
        assertEquals("7", role.get("serverId"));
        // createRole is reported with type 3; the logout below gives type 4.
        assertEquals("3", role.get("type"));
        assertEquals("createRole", FusionServerStub.last("reportAction").get("metric"));
        assertEquals("r1", UCGameSdk.defaultSdk().getSubmittedRoleData().get(0).get("roleId"));
    }

    @Test
    public void gameEventsGoToBiWithTheirStatus() {
        launch();
        initGame();
        FusionServerStub.clear();
        // A non-gamebase event goes to BI with its actionType as metric. actionMsg joins code and
        // message, so 0 and "ok" give "0ok".
        send("{\"phylum\":\"ui\",\"actionType\":\"openShop\",\"actionStatus\":\"1\",\"code\":0,\"actionMsg\":\"ok\"}");
        Map<String, String> action = FusionServerStub.last("reportAction");
        assertEquals("openShop", action.get("metric"));
        assertEquals("1", action.get("actionStatus"));
        assertEquals("0ok", action.get("actionMsg"));
        // No role report is made, even though this test never logs in.
        assertNull(FusionServerStub.last("reportRole"));
    }

    @Test
    public void aCdnErrorIsReportedWithTheTraceroute() throws Exception {
        launch();
        initGame();
        FusionServerStub.clear();
        // With an inetAddress given, the report carries a traceroute to that address, which takes
        // time, hence waitUntil.
        HoolaiSDK.SDKsetUserExtData("{\"phylum\":\"res\",\"actionType\":\"loadingCDNResError\","
                + "\"fileURL\":\"http://127.0.0.1/a.png\",\"inetAddress\":\"127.0.0.1\",\"type\":\"img\"}");
        waitUntil("the CDN report", () -> FusionServerStub.last("reportAction") != null);
        JSONObject ext = new JSONObject(FusionServerStub.last("reportAction").get("ext"));
        assertEquals("loadingCDNResError", FusionServerStub.last("reportAction").get("metric"));
        assertTrue(ext.getString("traceroutePing").contains("127.0.0.1"));
        assertEquals("http://127.0.0.1/a.png", ext.getString("fileURL"));
        assertTrue(ext.has("dns"));

        FusionServerStub.clear();
        // Without inetAddress, traceroutePing is the empty string.
        send("{\"phylum\":\"res\",\"actionType\":\"loadingCDNResError\",\"fileURL\":\"f\",\"type\":\"img\"}");
        assertEquals("", new JSONObject(FusionServerStub.last("reportAction").get("ext")).getString("traceroutePing"));
    }

    @Test
    public void roleDataRulesByType() {
        launch();
        initGame();
        FusionServerStub.clear();
        // JSON without an actionType, even an empty object, sends nothing at all.
        send("{\"phylum\":\"gamebase\"}");
        send("{}");
        assertTrue(FusionServerStub.requests().isEmpty());

        // A role action before login is refused with a "no login data" toast and is not reported.
        send(CREATE_ROLE);
        assertNull(FusionServerStub.last("reportRole"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未获取登录数据"));

        login();
        FusionServerStub.clear();

        // selectServer only goes to BI as an action, not to reportRole or to UC, as the UC count
        // of 1 after logout shows.
        send("{\"phylum\":\"gamebase\",\"actionType\":\"selectServer\",\"serverID\":8}");
        assertNull(FusionServerStub.last("reportRole"));
        assertEquals("selectServer", FusionServerStub.last("reportAction").get("metric"));

        // logout reports type 4 and submits to UC. levelUp submits again, and its roleLevel
        // reaches UC as the long 4L, not as text.
        send("{\"phylum\":\"gamebase\",\"actionType\":\"logout\",\"roleID\":\"r1\"}");
        assertEquals("4", FusionServerStub.last("reportRole").get("type"));
        assertEquals(1, UCGameSdk.defaultSdk().getSubmittedRoleData().size());
        send("{\"phylum\":\"gamebase\",\"actionType\":\"levelUp\",\"roleID\":\"r1\",\"roleLevel\":4}");
        assertEquals(2, UCGameSdk.defaultSdk().getSubmittedRoleData().size());
        assertEquals(4L, UCGameSdk.defaultSdk().getSubmittedRoleData().get(1).get("roleLevel"));
        assertNotNull(FusionServerStub.last("reportRole"));
    }
}

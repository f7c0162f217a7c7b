package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.welbelix.fusionsdk.stubs.FusionServerStub;
import com.welbelix.fusionsdk.util.MkUtil;

import org.cocos2dx.stubs.NativeSide;
import org.json.JSONObject;
import org.junit.Test;

public class InitTest extends GameTestCase {

    @Test
    public void sdkInitReachesTheNativeSideWithTheChannelJson() throws Exception {
        launch();
        initGame();
        Object[] status = NativeSide.last("setCCHoolaiSDKInitStatus");
        assertEquals(1, status[0]);
        assertEquals(true, status[2]);
        JSONObject info = new JSONObject((String) status[1]);
        assertEquals("uc", info.getString("channel"));
        assertEquals(1001, info.getInt("channeluid"));
        assertEquals(100101, info.getInt("productId"));
        assertEquals("cr1001", info.getString("bicreativeId"));
        assertFalse(info.getString("biudid").isEmpty());
        assertNotNull(FusionServerStub.last("init"));
    }
}

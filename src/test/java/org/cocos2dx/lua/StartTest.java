/*
 * Checks the start chain: the UC splash activity opens AppActivity and finishes itself, and
 * setting up AppActivity from that intent leaves HoolaiSDK initialised.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welbelix.fusionsdk.adapter.SDKucSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTestCase {

    @Test
    public void launcherOpensTheGameActivityWhichStartsTheSdk() {
        SDKucSplashActivity splash = Robolectric.setupActivity(SDKucSplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash started, so AppActivity starts as it would after the
        // splash.
        Robolectric.buildActivity(AppActivity.class, next).setup();
        assertTrue(HoolaiSDK.SDKInitStatus());
    }
}

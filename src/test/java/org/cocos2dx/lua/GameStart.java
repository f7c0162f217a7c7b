/*
 * Runs one start-up path by hand: the splash activity is set up, the intent it starts is used to
 * build AppActivity, and initGame then confirms the dialog and grants the permissions before the
 * init info is printed.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welbelix.fusionsdk.adapter.SDKucSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start (README): Android starts the application and the launcher, which opens
 * AppActivity; the game's first Lua call, SDKMKInit, runs; the player agrees to what the dialogs
 * ask. Each call that reaches the native side is printed as "native: ...". Not a test: run it
 * with -Dtest=GameStart.
 */
public class GameStart extends GameTestCase {

    @Test
    public void start() {
        SDKucSplashActivity splash = Robolectric.setupActivity(SDKucSplashActivity.class);
        // The shadow only records what the splash activity started, so that intent has to be
        // passed on here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The field is set here because initGame and answerPermissionRequest read it.
        activity = (AppActivity) Robolectric.buildActivity(AppActivity.class, next).setup().get();
        initGame();
        System.out.println("init info: " + HoolaiSDK.SDKGetInitInfo());
    }
}

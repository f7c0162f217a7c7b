/*
 * Shared harness for the game's scenario classes. Before each case the fusion server is started
 * and its records and the native-call records are cleared, and after each case the SDK's static
 * state is wiped by reflection. Subclasses launch AppActivity, then call initGame and login. These
 * invoke HoolaiSDK entry points, click dialog buttons found by view tag and answer permission
 * requests. Replies arrive from other threads, so the helpers idle the main looper and sleep
 * briefly, either until a condition holds or for a fixed time. The activity field is shared state
 * that answerPermissionRequest reads, so a launch must happen first.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.GameProxyApplicationHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.stubs.FusionServerStub;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.permission.MkPermissionHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.uc.gamesdk.UCGameSdk;

import org.cocos2dx.stubs.NativeSide;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the game as Android and the player do: the fusion server stand-in up, the launcher
 * opening AppActivity, the Lua calls, the player's answers to the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    /**
     * Set by launch or by a subclass; answerPermissionRequest and initGame dereference it, so it
     * must be non-null before they run.
     */
    protected AppActivity activity;
    /**
     * The last request already answered, compared by reference, so that a second answer waits for
     * a new request rather than replying to the same one twice.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Before
    public void startServer() {
        // The server is started for every case; clear drops the requests recorded by earlier cases
        // so that last() sees only this case's traffic.
        FusionServerStub.start();
        FusionServerStub.clear();
        NativeSide.clear();
    }

    /**
     * The SDK's singletons live across tests in one sandbox; once the replies in flight have
     * landed, each test leaves new ones to the next.
     */
    @After
    public void resetStatics() throws Exception {
        // Replies still in flight land first, on the old singletons, not on objects created during
        // the next case.
        settle();
        // Closed while its instance is still reachable through getInstance, before the loop below
        // nulls its static field.
        BiTrackingUtil.getInstance().close();
        Class<?>[] singletons = {FusionSDK.class, UsLocalSaveHelper.class, MkPermissionHandler.class,
                MkPermissionHelper.class, LoadingProgressDialog.class, BiTrackingUtil.class, SDKAdapterHelper.class,
                FsApplicationHelper.class, GameProxyApplicationHelper.class, ThirdComponentsUtil.class};
        for (Class<?> c : singletons) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields whose type is the class itself are nulled; other statics of
                // these classes keep their values.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Fields outside that pattern are reset by name; if a field is renamed, getDeclaredField
        // throws NoSuchFieldException and the teardown fails.
        setStatic(HoolaiSDK.class, "IS_HoolaiSDK_OK", false);
        setStatic(HoolaiSDK.class, "IS_MKInit_OK", false);
        setStatic(GameRoleInfo.class, "instance", null);
        setStatic(GameRoleInfo.class, "paramsIsEmpty", true);
        setStatic(GameRoleInfo.class, "dataType", "");
        setStatic(AdapterManager.class, "adapter", null);
        // The UCGameSdk default instance is kept, so its lists are emptied and its fields put back
        // to their starting values instead.
        Object uc = UCGameSdk.defaultSdk();
        for (String name : new String[]{"receivers", "roleData"}) {
            Field f = UCGameSdk.class.getDeclaredField(name);
            f.setAccessible(true);
            ((List<?>) f.get(uc)).clear();
        }
        setField(uc, "initialised", false);
        setField(uc, "lastPayParams", null);
    }

    /**
     * The field must be declared on c itself; an inherited field is not found.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * The lookup uses the runtime class of target, so a field declared only in a superclass throws
     * NoSuchFieldException.
     */
    protected static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Android starts the launcher, which opens AppActivity. */
    protected AppActivity launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        return activity;
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The limit is 15 seconds of wall-clock time. The condition is checked after each idle, so
        // one that already holds returns without any sleep.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Once the deadline passes, the loop fails with the description after one last idle
            // and check.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the posted work and the requests in flight finish. */
    protected static void settle() {
        // Unlike waitUntil, this always runs the full 700 ms, about 70 rounds of idle plus a 10 ms
        // sleep, because there is no condition to stop on.
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Dialog shownDialog() {
        // Only the most recent dialog is looked at; if it has been dismissed, the result is null
        // even when an older dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static Dialog waitForDialogWith(final String tag) {
        // The tag must be on the latest showing dialog; a matching dialog underneath a newer one
        // is never seen.
        waitUntil("a dialog with " + tag, () -> shownDialog() != null && find(shownDialog(), tag) != null);
        return shownDialog();
    }

    protected static View find(Dialog dialog, String tag) {
        // The whole decor view is searched by tag, so the tags are what ties these helpers to the
        // dialog layouts.
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    protected static void click(Dialog dialog, String tag) {
        // findViewWithTag returns null for an absent tag, so a missing button throws
        // NullPointerException here.
        find(dialog, tag).performClick();
        // The handlers posted by the click run before the caller goes on to assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean nativeGot(String name) {
        return NativeSide.last(name) != null;
    }

    /** The player answers the system's permission request. */
    protected void answerPermissionRequest(boolean grant) {
        // Any request that differs from answered counts; the very first request always qualifies
        // because answered starts as null.
        waitUntil("a permission request", () -> shadowOf(activity).getLastRequestedPermission() != null
                && shadowOf(activity).getLastRequestedPermission() != answered);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        answered = request;
        // Every permission in the request gets the same answer; for example, three permissions
        // with grant false give three PERMISSION_DENIED entries.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the shadow application first makes later permission checks agree with
            // the result delivered below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result goes straight to the activity's callback, with the request code and
        // permissions of the recorded request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lua's SDKMKInit, with the player agreeing to the policy and granting the permissions. */
    protected void initGame() {
        HoolaiSDK.SDKMKInit();
        // The permission request is waited for only after this confirm click, so the order of
        // these steps matters.
        click(waitForDialogWith("tip_dialog_confirm_btn"), "tip_dialog_confirm_btn");
        answerPermissionRequest(true);
        // The init status call marks the end of init; settle then lets the trailing posted work
        // finish.
        waitUntil("the native init status", () -> nativeGot("setCCHoolaiSDKInitStatus"));
        settle();
    }

    /** Lua's SDKLogin, until the native side has the login status. */
    protected void login() {
        // Cleared first, so that a status left from an earlier login cannot satisfy the wait
        // below.
        NativeSide.clear();
        HoolaiSDK.SDKLogin(true);
        waitUntil("the native login status", () -> nativeGot("setCCHoolaiSDKLoginStatusVar"));
        settle();
    }

    /** UC's SDK sends event N to the adapter's receiver, as it does for outcomes a host can't cause. */
    protected static void ucEvent(int event, Object arg) throws Exception {
        // FusionSDK must already hold an adapter; its private field named receiver is read by
        // name.
        Object adapter = FusionSDK.getInstance()._adapter;
        Field f = adapter.getClass().getDeclaredField("receiver");
        f.setAccessible(true);
        Object receiver = f.get(adapter);
        // Every method annotated with Subscribe for this event number is invoked. Methods with no
        // parameters are called without arg, and the others get arg as their one argument.
        for (java.lang.reflect.Method m : receiver.getClass().getDeclaredMethods()) {
            cn.gundam.sdk.shell.even.Subscribe s = m.getAnnotation(cn.gundam.sdk.shell.even.Subscribe.class);
            if (s != null && s.event() == event) {
                m.setAccessible(true);
                if (m.getParameterTypes().length == 0) {
                    m.invoke(receiver);
                } else {
                    m.invoke(receiver, arg);
                }
            }
        }
        // Work that the receiver posted to the main thread runs before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

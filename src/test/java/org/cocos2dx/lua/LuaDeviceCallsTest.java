/*
 * Exercises the Java entry points the Lua game calls on AppActivity and HoolaiSDK, and checks what
 * comes back either as return values or as calls recorded by NativeSide under the native method's
 * name. Each test launches the activity through GameTestCase and drives Android through
 * Robolectric shadows: activity results, the media scanner, the media metadata retriever and the
 * display manager. It then waits for the named native call before reading its arguments with
 * NativeSide.last. Tests clear NativeSide before any step whose call must be seen afresh. Static
 * fields set on AppActivity are put back at the end of the test that set them.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import org.cocos2dx.stubs.NativeSide;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

public class LuaDeviceCallsTest extends GameTestCase {

    /**
     * Waits for the permission answer to reach the native side and takes its first argument as
     * JSON text. It then clears the record so that the next step waits for a new answer instead of
     * reading this one.
     */
    private static String permissionsSent() {
        waitUntil("the native permissions", () -> nativeGot("setCCHoolaiSDKPermissions"));
        String sent = (String) NativeSide.last("setCCHoolaiSDKPermissions")[0];
        NativeSide.clear();
        return sent;
    }

    @Test
    public void permissionChecksAndRequestsAnswerLua() throws Exception {
        launch();
        // With false as the second argument the check only reports: CAMERA is not held, so the
        // answer pairs it with false and no request is answered.
        HoolaiSDK.checkSelfPermission("[\"android.permission.CAMERA\"]", false);
        assertEquals("[[\"android.permission.CAMERA\",false]]", permissionsSent());

        // With true a missing permission is requested; refusing it gives the same pair list as the
        // plain check.
        HoolaiSDK.checkSelfPermission("[\"android.permission.CAMERA\"]", true);
        answerPermissionRequest(false);
        assertEquals("[[\"android.permission.CAMERA\",false]]", permissionsSent());

        // SDKsetPermission always requests; once the request is granted the answer is an empty
        // array.
        HoolaiSDK.SDKsetPermission("[\"android.permission.CAMERA\"]");
        answerPermissionRequest(true);
        assertEquals("[]", permissionsSent());
        assertTrue(HoolaiSDK.checkPermission("android.permission.CAMERA"));
        // When every listed permission is already held, the answer is the empty object {} rather
        // than an array, so Lua gets two different shapes for "nothing missing".
        HoolaiSDK.checkSelfPermission("[\"android.permission.CAMERA\"]", true);
        assertEquals("{}", permissionsSent());

        // Text that is not a JSON array produces no answer at all, checked after settle() so that
        // queued work has had its turn.
        HoolaiSDK.checkSelfPermission("not json", true);
        settle();
        assertFalse(nativeGot("setCCHoolaiSDKPermissions"));
    }

    @Test
    public void deviceFactsForLua() throws Exception {
        launch();
        // getDeviceInfo bundles Model, OSInfo, ScreenInfo and MemoryInfo in one JSON object, and
        // the first two must equal the standalone getters so Lua reads the same text either way.
        JSONObject info = new JSONObject(AppActivity.getDeviceInfo());
        assertEquals(AppActivity.getModel(), info.getString("Model"));
        assertEquals(AppActivity.getOsInfo(), info.getString("OSInfo"));
        assertTrue(info.getJSONObject("ScreenInfo").getInt("widthPixels") > 0);
        assertTrue(info.getJSONObject("MemoryInfo").has("totalMem"));
        // The hardware key is "Build.MODEL " with a trailing space, so a lookup without the space
        // would miss it.
        assertTrue(new JSONObject(AppActivity.getHardware()).has("Build.MODEL "));
        assertTrue(AppActivity.getTotalMemory() >= AppActivity.getFreeMemory());
        // The test activity has no cutout inset, so the top safe inset is 0.
        assertEquals(0, AppActivity.getSafeInsetTop());

        // Brightness arrives as text: "0.5" is applied to the window, and "bright", which is not a
        // number, leaves that value in place, as the 0.5 read after settle shows.
        AppActivity.setScreenBrightness("0.5");
        AppActivity.setScreenBrightness("bright");
        settle();
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // The back-key flag starts false and a dispatched BACK key-down sets it. It is cleared at
        // the end because it is read through a static getter and would otherwise stay set for
        // later tests.
        assertFalse(AppActivity.getIsPressSysBack());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppActivity.getIsPressSysBack());
        AppActivity.setIsPressSysBack(false);
    }

    /**
     * Writes a 40x30 ARGB_8888 bitmap as PNG to picked.png in dir and returns the file; the name
     * is fixed, so a second call into the same dir overwrites the first.
     */
    private static File png(File dir) throws Exception {
        File file = new File(dir, "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void photosFromTheAlbumAndTheCameraReachLuaAsPngs() throws Exception {
        launch();
        AppActivity.getAlbumPhoto();
        // getAlbumPhoto starts an ACTION_PICK for a result, and this recorded request is reused
        // below to feed back both answers.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An OK result with no data carries no image, so nothing reaches setCppPhotoEdit.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        settle();
        assertFalse(nativeGot("setCppPhotoEdit"));

        // A real PNG in the cache dir is returned as a file URI, and the native side then receives
        // the path of a non-empty file.
        Uri picked = Uri.fromFile(png(activity.getCacheDir()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil("the photo", () -> nativeGot("setCppPhotoEdit"));
        assertTrue(new File((String) NativeSide.last("setCppPhotoEdit")[0]).length() > 0);

        NativeSide.clear();
        AppActivity.getCameraPhoto();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera is told to write through the app's file provider, so the output URI's
        // authority must be org.cocos2dx.lua.fileprovider.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("org.cocos2dx.lua.fileprovider", output.getAuthority());
        // Plays the camera's part by placing a PNG at the path FileStorage.createIconFile gives,
        // where the OK result with no data expects to find the shot.
        png(new FileStorage().createIconFile().getParentFile()).renameTo(new FileStorage().createIconFile());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil("the camera photo", () -> nativeGot("setCppPhotoEdit"));

        // Handing the delivered path to updateAlbum makes exactly one media-scanner request.
        AppActivity.updateAlbum((String) NativeSide.last("setCppPhotoEdit")[0]);
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());

        NativeSide.clear();
        // A cancelled camera result sends nothing to Lua.
        AppActivity.getCameraPhoto();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(nativeGot("setCppPhotoEdit"));
    }

    @Test
    public void aPickedVideoReachesLuaWithItsDuration() throws Exception {
        launch();
        File video = new File(activity.getCacheDir(), "clip.mp4");
        new FileOutputStream(video).close();
        Uri uri = Uri.fromFile(video);
        // The video file is empty, so Robolectric's retriever is primed for this URI with a
        // duration of 5000 ms and a frame at time -1, the time the no-argument getFrameAtTime asks
        // for.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, uri),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(activity, uri), -1,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        AppActivity.getAlbumPhotoVideo();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil("the video", () -> nativeGot("setCppPhotoVideo"));
        Object[] sent = NativeSide.last("setCppPhotoVideo");
        assertEquals(video.getPath(), sent[0]);
        // The native side gets the file path and the duration in whole seconds: 5000 ms becomes 5.
        assertEquals(5, sent[1]);
    }

    @Test
    public void screenCapturePermissionIsReportedToLua() throws Exception {
        launch();
        AppActivity.getScreenshotPermissions();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled consent dialog is reported to Lua as JSON with Result "-1".
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        waitUntil("the capture answer", () -> nativeGot("setCPPInitAppCall"));
        assertEquals("-1", new JSONObject((String) NativeSide.last("setCPPInitAppCall")[0]).getString("Result"));

        NativeSide.clear();
        AppActivity.getScreenshotPermissions();
        ask = shadowOf(activity).getNextStartedActivityForResult();
        // Granting consent reports Type "SSPermissions" with Result "0".
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        waitUntil("the capture answer", () -> nativeGot("setCPPInitAppCall"));
        JSONObject answer = new JSONObject((String) NativeSide.last("setCPPInitAppCall")[0]);
        assertEquals("SSPermissions", answer.getString("Type"));
        assertEquals("0", answer.getString("Result"));

        // A capture keeps one display on the reader until its frame arrives.
        IMediaProjection grant = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? Boolean.FALSE : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
        // The projection wraps a proxy that answers every IMediaProjection call with false, 0 or
        // null according to its return type, so no system grant is needed.
        MediaProjection projection = new MediaProjection(activity, grant);
        // Robolectric asks for a callback first whatever the target SDK; at 28 Android doesn't.
        projection.registerCallback(new MediaProjection.Callback() { }, null);
        // Placed in AppActivity's static field so that getScreenshotImage uses it; the capture
        // shows up as exactly one extra display.
        setStatic(AppActivity.class, "mediaProjection", projection);
        DisplayManager displays = activity.getSystemService(DisplayManager.class);
        int before = displays.getDisplays().length;
        AppActivity.getScreenshotImage();
        settle();
        assertEquals(before + 1, displays.getDisplays().length);
        // Both statics are reset so later tests start with no projection and no recorded
        // agreement.
        setStatic(AppActivity.class, "AgreeScreenshot", false);
        setStatic(AppActivity.class, "mediaProjection", null);
    }

    @Test
    public void shareLinksAttributionAndLogs() throws Exception {
        // Built with a VIEW intent carrying a URI, so the OpenInstall stub's getWakeUp hands over
        // the URI's "channel" query parameter (ch7) and its full text.
        activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?channel=ch7"))).setup().get();
        initGame();
        assertEquals("ch7", AppActivity.getOpenInstallWakeChannel());
        assertEquals("game://open?channel=ch7", AppActivity.getOpenInstallWakeUpData());

        // googleShare wraps a text share in a chooser, and the message is the EXTRA_TEXT of the
        // inner intent.
        AppActivity.googleShare("title", "come play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("come play", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Opening a URL starts an activity whose data is that URL unchanged.
        AppActivity.getOpenUrl("http://127.0.0.1:18808/news");
        assertEquals(Uri.parse("http://127.0.0.1:18808/news"), shadowOf(activity).getNextStartedActivity().getData());

        // Java log lines reach setAppJavaLogs with "app " put in front.
        AppActivity.setJavaLogs("hello");
        settle();
        assertEquals("app hello", NativeSide.last("setAppJavaLogs")[0]);

        // After login the install channel is "", since the OpenInstall stub's getInstall always
        // gives an empty channel, and the install data is not null.
        login();
        assertEquals("", HoolaiSDK.getOpenInstallAdapterChannel());
        assertNotNull(HoolaiSDK.getOpenInstallAdapterData());
    }
}

/*
 * Test stand-in for the native methods of org.cocos2dx.lua.AppActivity (implemented in the
 * engine's C++ library, which is not loaded under Robolectric). Each one is recorded in
 * NativeSide. It extends ShadowActivity so the activity keeps Robolectric's activity behaviour.
 */
package org.cocos2dx.stubs;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    @Implementation
    protected static void setCPPOnDisplayChanged() {
        NativeSide.record("setCPPOnDisplayChanged");
    }

    @Implementation
    protected static void setCppPhotoEdit(String uri) {
        NativeSide.record("setCppPhotoEdit", uri);
    }

    @Implementation
    protected static void setCppPhotoVideo(String uri, int duration) {
        NativeSide.record("setCppPhotoVideo", uri, duration);
    }

    @Implementation
    protected static void setAppJavaLogs(final String msg) {
        NativeSide.record("setAppJavaLogs", msg);
    }

    @Implementation
    protected static void setCPPInitAppCall(final String msg) {
        NativeSide.record("setCPPInitAppCall", msg);
    }
}

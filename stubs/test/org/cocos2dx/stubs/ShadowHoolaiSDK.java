/*
 * Test stand-in for the native methods of org.cocos2dx.lua.HoolaiSDK (implemented in the engine's
 * C++ library, which is not loaded under Robolectric). Each one is recorded in NativeSide.
 */
package org.cocos2dx.stubs;

import org.cocos2dx.lua.HoolaiSDK;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each HoolaiSDK native callback is kept in NativeSide under its own method name, with its
 * arguments in order and primitives boxed. A test can then read, for example,
 * NativeSide.last("setCCHoolaiSDKPayStatus") as {flag, msg}.
 */
@Implements(HoolaiSDK.class)
public class ShadowHoolaiSDK {

    @Implementation
    protected static void setCCHoolaiSDKKeyBackStatus(final int pFlag) {
        NativeSide.record("setCCHoolaiSDKKeyBackStatus", pFlag);
    }

    @Implementation
    protected static void setCCHoolaiSDKLoginOutVar(final int pFlag) {
        NativeSide.record("setCCHoolaiSDKLoginOutVar", pFlag);
    }

    @Implementation
    protected static void setCCHoolaiSDKLoginStatus(final int pUid, final String s_uid) {
        NativeSide.record("setCCHoolaiSDKLoginStatus", pUid, s_uid);
    }

    @Implementation
    protected static void setCCHoolaiSDKLoginStatusAccessToken(final String pToken) {
        NativeSide.record("setCCHoolaiSDKLoginStatusAccessToken", pToken);
    }

    @Implementation
    protected static void setCCHoolaiSDKLoginStatusVar(final int pVar) {
        NativeSide.record("setCCHoolaiSDKLoginStatusVar", pVar);
    }

    @Implementation
    protected static void setCCHoolaiSDKLoginStatusChannel(final String pChannel, final String pChannelUid) {
        NativeSide.record("setCCHoolaiSDKLoginStatusChannel", pChannel, pChannelUid);
    }

    @Implementation
    protected static void setCCHoolaiSDKLoginStatusBind(final boolean bindPhone, final boolean bindEmail) {
        NativeSide.record("setCCHoolaiSDKLoginStatusBind", bindPhone, bindEmail);
    }

    @Implementation
    protected static void setCCHoolaiSDKExitStatus(final int pFlag, final String pMsg) {
        NativeSide.record("setCCHoolaiSDKExitStatus", pFlag, pMsg);
    }

    @Implementation
    protected static void setCCHoolaiSDKPayStatus(final int pFlag, final String pMsg) {
        NativeSide.record("setCCHoolaiSDKPayStatus", pFlag, pMsg);
    }

    @Implementation
    protected static void setCCHoolaiSDKInitStatus(final int pFlag, final String pMsg, final boolean pNeedRealName) {
        NativeSide.record("setCCHoolaiSDKInitStatus", pFlag, pMsg, pNeedRealName);
    }

    @Implementation
    protected static void setCCHoolaiSDKSpecialInvokeVar(final String pSpecialInvoke) {
        NativeSide.record("setCCHoolaiSDKSpecialInvokeVar", pSpecialInvoke);
    }

    @Implementation
    protected static void setCCHoolaiSDKPermissions(final String permission) {
        NativeSide.record("setCCHoolaiSDKPermissions", permission);
    }

    @Implementation
    protected static void setCCHoolaiSDKCheckPermissions(final String permission) {
        NativeSide.record("setCCHoolaiSDKCheckPermissions", permission);
    }

    @Implementation
    protected static void setCCOpenInstallCallBackLua(final String _channel, final String _data) {
        NativeSide.record("setCCOpenInstallCallBackLua", _channel, _data);
    }
}

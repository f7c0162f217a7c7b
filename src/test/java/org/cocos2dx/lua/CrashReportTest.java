/*
 * A Robolectric test that replaces Bugly's entry points with shadows, each writing into one static
 * list. It then drives AppActivity and FusionSDK and compares the list. It shows that a LUAERROR
 * tag reaches Bugly as a crash, another tag goes to BuglyLog.v, and user-data put and remove calls
 * reach CrashReport, in that order.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;
import com.welbelix.fusionsdk.FusionSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Bugly's calls are recorded here, so the test sees what reaches Bugly without its servers.
 */
@Config(shadows = {CrashReportTest.BuglyCalls.class, CrashReportTest.BuglyLogCalls.class, CrashReportTest.CrashReportCalls.class},
        instrumentedPackages = {"com.tencent.bugly.crashreport"})
public class CrashReportTest extends GameTestCase {
    // Static so the static shadow methods can append to it. It is shared by every test in the
    // class, so each test must clear it.
    static final List<String> CALLS = new ArrayList<String>();

    @Implements(InnerApi.class)
    public static class BuglyCalls {
        @Implementation
        protected static void postU3dCrashAsync(String name, String value, String trace) {
            CALLS.add("crash " + name + " " + value);
        }
    }

    @Implements(BuglyLog.class)
    public static class BuglyLogCalls {
        @Implementation
        protected static void v(String tag, String msg) {
            CALLS.add("log " + tag + " " + msg);
        }
    }

    @Implements(CrashReport.class)
    public static class CrashReportCalls {
        @Implementation
        protected static void putUserData(Context context, String key, String value) {
            CALLS.add("put " + key + " " + value);
        }

        @Implementation
        protected static String removeUserData(Context context, String key) {
            CALLS.add("remove " + key);
            return null;
        }
    }

    @Test
    public void luaErrorsAndLogsAndUserDataReachBugly() {
        launch();
        // Cleared after launch, so the assertion covers only the calls this test's own steps make.
        CALLS.clear();
        AppActivity.addCrashSightLog("LUAERROR", "boom");
        AppActivity.addCrashSightLog("net", "slow");
        // settle runs before the user-data calls, so both log entries are in the list ahead of
        // them, as the expected string requires.
        settle();
        FusionSDK.getInstance().reportExceptionUserData(activity, "role", "r1");
        // Even with a null third argument, this is recorded as a plain remove of the role key.
        FusionSDK.getInstance().removeExceptionUserData(activity, "role", null);
        assertEquals("[crash LUAERROR boom, log net slow, put role r1, remove role]", CALLS.toString());
    }
}

/*
 * Test stand-in for the engine's native side (the C++ half of the cocos2d-x game, which is not
 * loaded under Robolectric). The shadows of HoolaiSDK and AppActivity route every native method
 * here, so tests can see which calls reached "native" code and with which arguments.
 */
package org.cocos2dx.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeSide {

    /** One recorded native call. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(String.valueOf(args[i]));
            }
            return sb.append(')').toString();
        }
    }

    private static final List<Call> CALLS = new ArrayList<Call>();

    private NativeSide() {
    }

    public static synchronized void record(String name, Object... args) {
        Call call = new Call(name, args == null ? new Object[0] : args.clone());
        CALLS.add(call);
        System.out.println("native: " + call);
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<Call>(CALLS);
    }

    public static synchronized void clear() {
        CALLS.clear();
    }

    /** Arguments of the latest call of that name, or null when there was none. */
    public static synchronized Object[] last(String name) {
        for (int i = CALLS.size() - 1; i >= 0; i--) {
            Call call = CALLS.get(i);
            if (call.name.equals(name)) {
                return Arrays.copyOf(call.args, call.args.length);
            }
        }
        return null;
    }
}

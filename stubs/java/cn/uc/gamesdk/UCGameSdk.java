/** Stand-in for the UC game SDK (sign-in and billing) so the project runs on a host: answers on the main thread, with no UI and no server. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Results are delivered as events, on the main thread after the call returns, to every registered
 * receiver method annotated {@code @Subscribe(event = N)}: 1 init succeeded, 2 init failed
 * (message), 4 login succeeded (session id), 8 pay page closed unpaid (OrderInfo), 13 logged out,
 * 15 exit (string). A null activity throws AliLackActivityException.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private final List<SDKParams> roleData = new CopyOnWriteArrayList<SDKParams>();
    private volatile boolean initialised = false;
    private volatile SDKParams lastPayParams = null;

    private UCGameSdk() {
    }

    /** The one instance. */
    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    /** Adds a receiver; null or one already registered is ignored. */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** Removes a receiver; null is ignored. */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.remove(receiver);
        }
    }

    /** Event 1 and initialised when params hold "gameParams"; otherwise event 2 with a message. */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        if (params != null && params.get("gameParams") != null) {
            initialised = true;
            deliver(1, null);
        } else {
            deliver(2, "init failed: no gameParams");
        }
    }

    /** Event 4 with a new session id. */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        checkInit();
        deliver(4, UUID.randomUUID().toString());
    }

    /** Event 13. */
    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        checkInit();
        deliver(13, null);
    }

    /** Event 15 with a string. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        checkInit();
        deliver(15, "exit");
    }

    /** Keeps params and answers unpaid: event 8 with an order whose id is params' "cpOrderId". */
    public void pay(Activity activity, SDKParams params) {
        // Unlike login, logout and exit, there is no activity or init check here, so pay answers
        // event 8 even before initSdk or with a null activity. The real SDK's pay declares
        // AliLackActivityException and AliNotInitException for those cases.
        lastPayParams = params;
        Object cpOrderId = params == null ? null : params.get("cpOrderId");
        deliver(8, new OrderInfo(cpOrderId == null ? null : cpOrderId.toString()));
    }

    /** Keeps params; no event. */
    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        // Both exceptions are declared but never thrown here, so role data is kept before initSdk
        // or with a null activity, where the real SDK rejects the call.
        Log.d(TAG, "submitRoleData " + params);
        roleData.add(params);
    }

    /** The params of the last pay call, or null before any. */
    public SDKParams getLastPayParams() {
        return lastPayParams;
    }

    /** Every params given to submitRoleData, oldest first. */
    public List<SDKParams> getSubmittedRoleData() {
        return Collections.unmodifiableList(new ArrayList<SDKParams>(roleData));
    }

    private static void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void checkInit() throws AliNotInitException {
        if (!initialised) {
            throw new AliNotInitException("UCGameSdk is not initialised");
        }
    }

    /**
     * Posts the event to the main thread, as the SDK answers after the call returns (SDKucAdapter
     * registers its receiver after initSdk), then calls each receiver method for it, with arg
     * when it takes one parameter.
     */
    private void deliver(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(event, arg);
            }
        });
    }

    private void dispatch(int event, Object arg) {
        Log.d(TAG, "event " + event + " " + arg);
        for (SDKEventReceiver receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    invoke(receiver, method, arg);
                }
            }
        }
    }

    private static void invoke(Object receiver, Method method, Object arg) {
        try {
            method.setAccessible(true);
            if (method.getParameterTypes().length == 0) {
                method.invoke(receiver);
            } else {
                method.invoke(receiver, arg);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

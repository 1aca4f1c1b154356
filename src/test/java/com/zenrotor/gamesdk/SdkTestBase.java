/*
 * Gives test classes a Robolectric harness that drives the SDK the way a game would. resetSdk runs
 * before every test: it restarts BackendStandIn, overwrites the instance fields of the
 * InnerSdkManager and EventManager singletons with those of newly built instances, and clears the
 * recording library classes. startGame builds an Activity, initialises YLSDK and registers
 * listeners that append each callback to got, so a test can check their order or last(). logIn
 * drives MTLogin and then sdkloginSuccess against the backend. await and settle pump the main
 * looper, because network answers arrive on other threads and are posted back to it.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.game.sdk.so.SdkNative;
import com.kwai.monitor.log.TurboAgent;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.login.TapTapLogin;
import com.zenrotor.backend.BackendStandIn;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.sdkmaster.event.EventManager;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkweb.js.JSCommonApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK the way a game does, against the backend stand-in. Each test starts from a fresh
 * SDK state: the SDK's singletons live as long as the process, so their fields are reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Static, so every test of a class sees the same reference; resetSdk reassigns it from start()
     * and clears it with reset() before each test.
     */
    protected static BackendStandIn backend;
    protected Activity game;
    /** Every callback the game received, in order, as "name:detail". */
    protected final List<String> got = new ArrayList<>();
    /**
     * Null until the login listener fires, and logIn(String) waits on that; JUnit builds a new
     * test object per test, so it starts null each time.
     */
    protected LogincallBack player;

    @Before
    public void resetSdk() throws Exception {
        // The SDK's crash handler hands crashes on to the handler it finds; without one it exits.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        backend = BackendStandIn.start();
        backend.reset();
        InnerSdkManager sdk = InnerSdkManager.getInstance();
        // The private no-arg constructor gives a freshly initialised instance whose field values
        // are copied onto the existing object, so getInstance() keeps returning the same singleton
        // with reset state.
        Constructor<InnerSdkManager> ctor = InnerSdkManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        copyInstanceFields(ctor.newInstance(), sdk);
        // copyInstanceFields skips static fields, so these timestamps and the flag are reset one
        // by one.
        setStatic(InnerSdkManager.class, "preLogin", 0L);
        setStatic(InnerSdkManager.class, "prePayTime", 0L);
        setStatic(SdkNative.class, "second", false);
        Constructor<EventManager> eventCtor = EventManager.class.getDeclaredConstructor();
        eventCtor.setAccessible(true);
        copyInstanceFields(eventCtor.newInstance(), EventManager.getInstance());
        // The library classes keep their recorded calls in static lists across tests; clearing
        // them lets each test read only its own calls.
        BaiduAction.reset();
        AppLog.reset();
        TurboAgent.reset();
        TapTapEvent.reset();
        TapTapLogin.logout();
    }

    /**
     * Only fields declared on from's own class are copied; inherited fields keep their values.
     * Values are shared, not cloned, so afterwards the singleton holds the throwaway instance's
     * objects.
     */
    private static void copyInstanceFields(Object from, Object to) throws Exception {
        for (Field f : from.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                Object value = f.get(from);
                f.set(to, value);
                // The this$0 field of an inner or anonymous class holds its enclosing instance,
                // here the throwaway one, so it is pointed back at to; any value whose class is
                // nested in the singleton's class must have this field, or getDeclaredField
                // throws.
                if (value != null && value.getClass().getEnclosingClass() == to.getClass()) {
                    // An anonymous field value (the main Handler) answers to the singleton, not the copy.
                    Field outer = value.getClass().getDeclaredField("this$0");
                    outer.setAccessible(true);
                    outer.set(value, to);
                }
            }
        }
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Depth-first, pre-order: the root is tested first, then each child subtree in index order, so
     * the first match in that order wins; null if nothing matches.
     */
    protected static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * First WebView anywhere in the window, or null when there is none; the predicate checks the
     * type, so the cast cannot fail.
     */
    protected static WebView web(FloatMenuWebActivity a) {
        return (WebView) find(a.getWindow().getDecorView(), x -> x instanceof WebView);
    }

    /**
     * Robolectric's shadow WebView keeps objects added with addJavascriptInterface by name, so
     * this is the object a page reaches as window.huo.
     */
    protected static JSCommonApi huo(FloatMenuWebActivity a) {
        return (JSCommonApi) shadowOf(web(a)).getJavascriptInterface("huo");
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 15 s of real time; it is checked only after the condition fails, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The SDK posts some answers with a delay (100 ms after the anti-addiction check, ...).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The short real sleep gives network threads time to deliver before the next
                // check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network answers and posted work finish. */
    protected static void settle() {
        // For 400 ms of real time it runs only work already due, then jumps the clock 3 s so
        // delayed posts run too; it has no condition and always takes at least 400 ms.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected String last() {
        // Null on an empty list, so callers test for null before startsWith, as startGame does.
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    /** The game's Activity, with the SDK initialised and the game's listeners added. */
    protected Activity startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YLSDK sdk = YLSDK.getInstance();
        sdk.initSDK(game, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                got.add("initSuccess:" + code + " " + msg);
            }

            @Override
            public void initError(String code, String msg) {
                got.add("initError:" + code + " " + msg);
            }
        });
        sdk.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                player = logincallBack;
                got.add("loginSuccess:" + logincallBack.mem_id);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                got.add("loginError:" + loginErrorMsg.code + " " + loginErrorMsg.msg);
            }
        });
        sdk.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                got.add("logoutSuccess:" + type + " " + code + " " + msg);
            }

            @Override
            public void logoutError(int type, String code, String msg) {
                got.add("logoutError:" + type + " " + code + " " + msg);
            }
        });
        // Either initSuccess or initError ends the wait, so the caller must check which one
        // arrived.
        await(() -> last() != null && last().startsWith("init"));
        return game;
    }

    /** Registers or logs in the way MasterActivity's account form does; returns once the backend answered. */
    protected void logIn(String name, String type) {
        InnerSdkManager sdk = InnerSdkManager.getInstance();
        // A one-element array, because the anonymous callback cannot assign a captured local.
        boolean[] answered = {false};
        sdk.MTLogin(new Mem(name, "pw123456", type), new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                // Only onSuccess sets answered, so any other answer makes await fail with "timed
                // out" after 15 s.
                sdk.sdkloginSuccess(name, "pw123456", "", user, new LogServerCallback());
                answered[0] = true;
            }
        });
        await(() -> answered[0]);
    }

    /** Registers a new player and waits until the game hears of the login. */
    protected void logIn(String name) {
        // The first await covers the backend answer, the second the game's loginSuccess callback,
        // which may come later.
        logIn(name, "register");
        await(() -> player != null);
    }

    protected static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // Each nextStarted call takes an intent off the queue, so the one that ended the wait is
        // kept in the array rather than read again.
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** The next Activity the SDK asked to start. */
    protected static Intent nextStarted() {
        // Returns and removes the oldest recorded started intent, or null when none is waiting.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

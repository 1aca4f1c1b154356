/*
 * Plays the example game end to end in a Robolectric test: play() starts BackendStandIn, builds
 * GameActivity, then clicks game buttons and SDK screens in a fixed order, after each action
 * waiting for the matching entry in the game's heard list. await polls while idling the main
 * looper, so posted SDK work and replies from other threads can run, and fails after 30 s instead
 * of hanging. open() builds the next activity the SDK started, and find() looks views up by type,
 * tag or exact text.
 */
package com.zenrotor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrotor.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the example game under Robolectric with the backend stand-in up, and plays it as a player
 * would: init, quick registration, role upload, pay, float ball, exit dialog, logout.
 * Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void play() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        BackendStandIn.start().reset();
        try {
            // setup() takes the activity through create, start and resume, so onCreate has already
            // called initSDK; its callback may come later, hence the wait.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            awaitHeard(game, "init");

            step("opens the login");
            // This button runs openLogin; Robolectric only records the Intent for the SDK's login
            // screen, so open() builds that activity itself.
            click(game, "登录");
            Activity login = open();
            find(login, CheckBox.class, null).performClick();
            find(login, TextView.class, "本机号码一键登录").performClick();
            step("chooses quick registration");
            // quick and enter are view tags, which find() matches as well as visible text.
            find(login, View.class, "quick").performClick();
            find(login, View.class, "enter").performClick();
            awaitHeard(game, "login");

            step("uploads a role");
            click(game, "上传角色");
            awaitHeard(game, "submit");
            step("pays with the plugin pay (the billing stand-in leaves the order unpaid)");
            click(game, "支付");
            Activity cashier = open();
            find(cashier, View.class, "pay_way_alipay").performClick();
            // The prefix payment is met by paymentSuccess as well as paymentError.
            awaitHeard(game, "payment");
            step("shows the float ball");
            click(game, "悬浮球");
            // findViewsWithText adds to this list on every poll, and the loop ends once it holds
            // any view whose content description contains float_ball.
            ArrayList<View> ball = new ArrayList<>();
            await("the float ball", () -> {
                game.getWindow().getDecorView().findViewsWithText(ball, "float_ball", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                return !ball.isEmpty();
            });
            step("opens the exit dialog and keeps playing");
            // The exit button opens an AlertDialog whose negative button has to lead to onCancel,
            // recorded as continue chosen and awaited next.
            click(game, "退出游戏");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            awaitHeard(game, "continue");
            step("logs out");
            click(game, "注销");
            awaitHeard(game, "logout");
        } finally {
            BackendStandIn.stop();
        }
    }

    private static void step(String what) {
        System.out.println("[player] " + what);
    }

    private static void click(Activity activity, String text) {
        find(activity, TextView.class, text).performClick();
    }

    /** The screen the SDK starts next. */
    private static Activity open() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the one-element array keeps the
        // one from the successful poll.
        await("a screen of the SDK", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        try {
            // The Intent is passed to the built activity so it sees the same extras; a class that
            // is not an Activity makes asSubclass throw ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the game heard a callback whose name starts with the given word. */
    private static void awaitHeard(GameActivity game, String callback) {
        // Matches by prefix over every entry so far, so login is met by loginSuccess or
        // loginError, and a word heard earlier returns at once.
        await(callback + " callback", () -> game.heard.stream().anyMatch(h -> h.startsWith(callback)));
    }

    /** Lets the network answers arrive and the SDK's posted work run until the condition holds (at most 30 s). */
    private static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Runs main-looper tasks due within the next 100 ms of Robolectric time; the real
            // sleep gives other threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends View> T find(Activity activity, Class<T> type, String textOrTag) {
        shadowOf(Looper.getMainLooper()).idle();
        T view = find(activity.getWindow().getDecorView(), type, textOrTag);
        if (view == null) throw new AssertionError("no " + textOrTag + " on " + activity);
        return view;
    }

    private static <T extends View> T find(View view, Class<T> type, String textOrTag) {
        // Depth-first in child order: the first shown view of the type whose tag equals textOrTag,
        // or whose TextView text is exactly it, wins; isShown() also skips views under a hidden
        // parent.
        if (type.isInstance(view) && view.isShown() && (textOrTag == null || textOrTag.equals(view.getTag())
                || view instanceof TextView && textOrTag.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, textOrTag);
                if (found != null) return found;
            }
        }
        return null;
    }
}

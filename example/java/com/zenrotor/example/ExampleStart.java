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
            Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            run();

            step("opens the login");
            click(game, "登录");
            Activity login = open();
            find(login, CheckBox.class, null).performClick();
            find(login, TextView.class, "本机号码一键登录").performClick();
            step("chooses quick registration");
            find(login, View.class, "quick").performClick();
            find(login, View.class, "enter").performClick();
            run();

            step("uploads a role");
            click(game, "上传角色");
            run();
            step("pays with the plugin pay (the billing stand-in leaves the order unpaid)");
            click(game, "支付");
            run();
            Activity cashier = open();
            find(cashier, View.class, "pay_way_alipay").performClick();
            run();
            step("shows the float ball");
            click(game, "悬浮球");
            run();
            step("opens the exit dialog and keeps playing");
            click(game, "退出游戏");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            step("logs out");
            click(game, "注销");
            run();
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

    /** The screen the SDK started last. */
    private static Activity open() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the network answers arrive and the SDK's posted work run. */
    private static void run() {
        for (int i = 0; i < 100; i++) {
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

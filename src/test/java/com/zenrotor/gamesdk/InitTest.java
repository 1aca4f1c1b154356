package com.zenrotor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zenrotor.sdkjar.util.local.LocalApi;
import com.zenrotor.sdkmaster.event.EventManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

public class InitTest extends SdkTestBase {

    /** A game whose package lacks the SDK config file. */
    public static class NoConfigApplication extends HuoApplication {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void initReachesTheBackendAndTellsTheGame() {
        startGame();
        assertEquals("initSuccess:200 初始化成功！", last());
        assertEquals("/sdk/startup", backend.requests().get(0));
    }

    @Test
    public void unknownGameEndsInInitError() {
        backend.forgetGame("6001");
        startGame();
        assertEquals("initError:404 游戏不存在", last());
    }

    @Test
    @Config(application = NoConfigApplication.class)
    public void missingConfigEndsInInitErrorWithoutAskingTheBackend() {
        startGame();
        assertTrue(last(), last().startsWith("initError:1001 "));
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void toggleTwoSwitchesToTheSecondConfig() {
        backend.setToggle("6001", 2);
        startGame();
        await(() -> backend.requests().size() == 2);
        assertEquals("/sdk/startup", backend.requests().get(1));
        settle();
        assertTrue(got.contains("initSuccess:200 初始化成功！"));
    }

    @Test
    public void crashLogIsUploadedByTheDaysFirstInitAndCleared() {
        startGame();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(LocalApi.getInstance().getUncaughtExceptionLog().contains("boom"));

        startGame(); // same day: nothing is uploaded
        settle();
        assertTrue(backend.errorLogs().isEmpty());

        RuntimeEnvironment.getApplication().getSharedPreferences("zenrotor_local", Context.MODE_PRIVATE)
                .edit().putString("last_init_day", "2000-01-01").commit();
        startGame();
        await(() -> !backend.errorLogs().isEmpty());
        assertTrue(backend.errorLogs().get(0).contains("java.lang.IllegalStateException: boom"));
        await(() -> LocalApi.getInstance().getUncaughtExceptionLog().isEmpty());
    }

    @Test
    public void eventsReachTheBackendWithStatusAndContext() {
        startGame();
        EventManager.getInstance().startEvent(EventManager.EVENT_PAY, "{\"price\":6}");
        EventManager.getInstance().endEvent(EventManager.EVENT_PAY, false, "code=-1");
        await(() -> backend.events().size() == 1);
        Map<String, String> pay = backend.events().get(0);
        assertEquals("pay", pay.get("event"));
        assertEquals("{\"price\":6}", pay.get("content"));
        assertEquals("1", pay.get("status"));
        assertEquals("code=-1", pay.get("context"));

        EventManager.getInstance().startEvent(EventManager.EVENT_LOGOUT, null);
        EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, true, "ok");
        await(() -> backend.events().size() == 2);
        assertEquals("2", backend.events().get(1).get("status"));
        assertEquals("ok", backend.events().get(1).get("context"));
    }

    @Test
    public void applicationClosesADuplicateLauncherScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<Activity> again = Robolectric.buildActivity(Activity.class, launcher);
        shadowOf(again.get()).setIsTaskRoot(false);
        assertTrue(again.create().get().isFinishing());
        assertFalse(Robolectric.buildActivity(Activity.class, launcher).create().get().isFinishing());
    }
}

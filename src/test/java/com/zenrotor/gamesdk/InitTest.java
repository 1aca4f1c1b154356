/*
 * Tests SDK start-up against the test backend: the success and error answers to the game, the
 * order of requests, the init event report, crash logging and its daily upload, self-update and
 * closing a duplicate launcher screen. Each test starts the game through SdkTestBase, changes
 * backend or local state where needed, and then checks the answers in got and the backend's
 * request and event logs.
 */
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InitTest extends SdkTestBase {

    /** A game whose package lacks the SDK config file. */
    public static class NoConfigApplication extends HuoApplication {
        @Override
        public AssetManager getAssets() {
            // Returning the system's assets hides the app's own assets, so the SDK config file
            // cannot be found.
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
    public void missingConfigEndsInInitErrorWithoutAskingTheBackendToStart() {
        startGame();
        // Error 1001 comes before any backend call, so /sdk/startup is never requested.
        assertTrue(last(), last().startsWith("initError:1001 "));
        assertFalse(backend.requests().contains("/sdk/startup"));
    }

    @Test
    public void toggleTwoSwitchesToTheSecondConfig() {
        // Toggle 2 makes init fetch the second config, which gives the second /sdk/startup request
        // before the event.
        backend.setToggle("6001", 2);
        startGame();
        await(() -> backend.events().size() == 1);
        assertEquals(List.of("/sdk/startup", "/sdk/startup", "/sdk/event"), backend.requests());
        settle();
        assertEquals(List.of("initSuccess:200 初始化成功！"), got); // the second config's answer only
    }

    @Test
    public void crashLogIsUploadedByTheDaysFirstInitAndCleared() {
        startGame();
        // The crash goes through the handler that init installed, which writes it to LocalApi's
        // crash log.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(LocalApi.getInstance().getUncaughtExceptionLog().contains("boom"));

        startGame(); // same day: nothing is uploaded
        settle();
        assertTrue(backend.errorLogs().isEmpty());

        // Writing an earlier day into last_init_day makes the next init the first of the day,
        // which uploads the crash log and then clears it.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenrotor_local", Context.MODE_PRIVATE)
                .edit().putString("last_init_day", "2000-01-01").commit();
        startGame();
        await(() -> !backend.errorLogs().isEmpty());
        assertTrue(backend.errorLogs().get(0).contains("java.lang.IllegalStateException: boom"));
        await(() -> LocalApi.getInstance().getUncaughtExceptionLog().isEmpty());
    }

    @Test
    public void initEventReachesTheBackendWithItsStatusAndContext() {
        startGame();
        await(() -> backend.events().size() == 1);
        Map<String, String> init = backend.events().get(0);
        // Success is reported as status 2, failure as status 1, and the context joins the answer
        // as "code=200_msg=初始化成功！".
        assertEquals("init 2 code=200_msg=初始化成功！", init.get("event") + " " + init.get("status") + " " + init.get("context"));

        backend.forgetGame("6001");
        startGame();
        await(() -> backend.events().size() == 2);
        init = backend.events().get(1);
        assertEquals("init 1 code=404_msg=游戏不存在", init.get("event") + " " + init.get("status") + " " + init.get("context"));
    }

    @Test
    public void aCrashAfterASecondInitIsLoggedOnceAndHandedOn() {
        List<Throwable> handedOn = new ArrayList<>();
        // The test's own handler is installed before either init, so it is the one the SDK's
        // handler must pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        startGame();
        startGame(); // the game's Activity was recreated
        // Both inits must have answered before the crash is raised.
        await(() -> got.size() == 2);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, handedOn.size());
        // A single logged occurrence splits the log into 2 pieces, text before and after it, so a
        // second init must not chain the SDK handler twice.
        assertEquals(2, LocalApi.getInstance().getUncaughtExceptionLog().split("IllegalStateException: boom").length);
    }

    @Test
    public void anOfferedUpdateIsDownloadedIntoTheAppsFilesAndHandedToTheInstaller() throws Exception {
        backend.offerUpdate("game/gone.apk", null, "修复问题");
        startGame();
        // The first offer names a file the backend lacks, so the download fails and init ends with
        // -1.
        assertEquals("initError:-1 更新失败，请稍后重试", last());

        backend.offerUpdate("game/v2.apk", "APK v2", "修复问题");
        startGame(); // the game asks again; the installer takes over and init waits for the new version
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive content://com.zenrotor.gamesdk.fileprovider/update/app_sdjtest.apk",
                install.getAction() + " " + install.getType() + " " + install.getData());
        // The installer needs the read grant to open the content URI that the file provider
        // serves.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("APK v2", Files.readString(new File(game.getFilesDir(), "updateAPK/app_sdjtest.apk").toPath()));
        // Only the first init answered; the second gave no answer once the installer took over.
        assertEquals(1, got.size());
    }

    @Test
    public void applicationClosesADuplicateLauncherScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<Activity> again = Robolectric.buildActivity(Activity.class, launcher);
        // Not being task root marks this launcher Activity as a duplicate, which the application
        // finishes during create; the second one is task root and stays open.
        shadowOf(again.get()).setIsTaskRoot(false);
        assertTrue(again.create().get().isFinishing());
        assertFalse(Robolectric.buildActivity(Activity.class, launcher).create().get().isFinishing());
    }
}

package com.zenvidex.univthreemobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenvidex.univthreemobile.net.InterfaceTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/** Shared test steps: the stand-in servers, media info for MediaPlayer, waiting for background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in servers (once per JVM) and gives MediaPlayer media info for every source. */
    public static void setUp() throws Exception {
        StubServers.startAll();
        // Answers to an earlier test's requests still on their way must not reach this test's screens.
        requestsEnded();
        org.robolectric.shadows.ShadowPausedLooper.resetLoopers();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowApplication app = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication());
        app.grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** Waits until no request of InterfaceTask is on its way. */
    private static void requestsEnded() throws Exception {
        java.lang.reflect.Field f = com.zenvidex.univthreemobile.net.InterfaceTask.class.getDeclaredField("executor");
        f.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) f.get(
                com.zenvidex.univthreemobile.net.InterfaceTask.getInstance());
        while (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()) {
            Thread.sleep(20);
        }
    }

    /** Lets every request on its way answer, so that a later request's answer is not overtaken by an earlier one's. */
    public static void settle() throws Exception {
        requestsEnded();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads post their results to it). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** A test step that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step while the portal is out of reach (a closed port); the portal is back afterwards. */
    public static void withoutPortal(Step step) throws Exception {
        String head = InterfaceTask.headUrl;
        InterfaceTask.headUrl = "http://127.0.0.1:9/3eapi/http/accessPortal/accessPortal.action";
        try {
            step.run();
        } finally {
            InterfaceTask.headUrl = head;
        }
    }

    /** The activity that the given one started last, or null. */
    public static Intent nextStarted(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}

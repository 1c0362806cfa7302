package melnorel.webs.onesecondeveryday;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import melnorel.webs.onesecondeveryday.data.AppDatabase;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared helpers of the tests: the launcher start, waiting on background work and a fresh
 * database for each test (Robolectric keeps the app's static fields between tests).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts MainActivity as a launcher does, with the FFmpeg flag as MainActivity leaves it. */
    public static ActivityController<MainActivity> launch() {
        resetStatics();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("melnorel.webs.onesecondeveryday", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Clears the process-wide state that a new process would not have. */
    public static void resetStatics() {
        CONST_KEYS.FFMPEG_SUPPORTED = false;
        try {
            Field f = AppDatabase.class.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
            // FileProvider keeps each authority's roots, made under an earlier test's files dir.
            f = FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 60 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}

package melnorel.webs.onesecondeveryday;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /** Makes a real H.264 clip (AAC sound when asked) with Debian's ffmpeg test sources. */
    public static File makeClip(File out, String size, int seconds, boolean sound) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=rate=30:size=" + size + ":duration=" + seconds));
        if (sound) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:a", "aac", "-shortest"));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", out.getPath()));
        Process ffmpeg = new ProcessBuilder(cmd).inheritIO().redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        if (ffmpeg.waitFor() != 0) {
            throw new AssertionError("ffmpeg failed: " + cmd);
        }
        return out;
    }

    /** How many frames of the stream ("v" or "a") ffprobe decodes from the file; 0 if it reads none. */
    public static int decodedFrames(File file, String stream) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", stream,
                "-show_entries", "stream=nb_read_frames", "-of", "default=nw=1:nk=1", file.getPath())
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        String out = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
        probe.waitFor();
        return out != null && out.trim().matches("\\d+") ? Integer.parseInt(out.trim()) : 0;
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

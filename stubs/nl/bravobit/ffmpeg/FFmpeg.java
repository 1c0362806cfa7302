// Stand-in for nl.bravobit:android-ffmpeg (not served): a replacement that runs the machine's
// ffmpeg binary (Debian's, found on the PATH) instead of a bundled one.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized FFmpeg getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FFmpeg();
        }
        return sInstance;
    }

    /** True when an ffmpeg executable lies in one of the PATH folders. */
    public boolean isSupported() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs ffmpeg with cmd on a background thread, its input closed. On the main thread, in order:
     * onStart, onProgress for each output line (ffmpeg ends progress lines with '\r', so both '\r'
     * and '\n' end a line), onSuccess or onFailure with the whole output by exit status, onFinish.
     */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        mHandler.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int status;
            try {
                List<String> command = new ArrayList<>(Arrays.asList(cmd));
                command.add(0, "ffmpeg");
                Process process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectInput(new File("/dev/null")).start();
                Reader reader = new InputStreamReader(process.getInputStream());
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    output.append((char) c);
                    if (c == '\r' || c == '\n') {
                        postProgress(handler, line);
                    } else {
                        line.append((char) c);
                    }
                }
                postProgress(handler, line);
                status = process.waitFor();
            } catch (Exception e) {
                output.append(e);
                status = -1;
            }
            final String message = output.toString();
            final boolean success = status == 0;
            mHandler.post(() -> {
                if (success) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }).start();
    }

    /** Hands a non-empty line to onProgress on the main thread and empties the buffer. */
    private void postProgress(final ExecuteBinaryResponseHandler handler, StringBuilder line) {
        if (line.length() > 0) {
            final String message = line.toString();
            mHandler.post(() -> handler.onProgress(message));
            line.setLength(0);
        }
    }
}

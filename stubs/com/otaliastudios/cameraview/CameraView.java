// Stand-in for com.otaliastudios:cameraview 1.x (not served): a camera is a device, so this view
// "records" by writing a real clip of the set length with Debian's ffmpeg test sources.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraView extends FrameLayout {

    private final List<CameraListener> mListeners = new ArrayList<>();
    private Audio mAudio = Audio.ON;
    private Facing mFacing = Facing.BACK;
    private int mVideoMaxDuration;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No camera gestures without a camera. */
    public void mapGesture(Gesture gesture, GestureAction action) {
    }

    public void setAudio(Audio audio) {
        mAudio = audio;
    }

    /** Only video sessions are recorded here. */
    public void setSessionType(SessionType sessionType) {
    }

    /** MAX_720P, the only quality, is what every recording uses (1280x720). */
    public void setVideoQuality(VideoQuality videoQuality) {
    }

    public void setFacing(Facing facing) {
        mFacing = facing;
    }

    public Facing getFacing() {
        return mFacing;
    }

    public void setVideoMaxDuration(int videoMaxDurationMillis) {
        mVideoMaxDuration = videoMaxDurationMillis;
    }

    public void addCameraListener(CameraListener listener) {
        mListeners.add(listener);
    }

    /** Opening and releasing the camera: nothing to do without one. */
    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    /**
     * Writes a 1280x720 test clip of the max duration (with a 440 Hz tone when audio is on) into
     * the file on a background thread, then calls every listener's onVideoTaken on the main thread.
     */
    public void startCapturingVideo(final File file) {
        final String seconds = String.valueOf(mVideoMaxDuration / 1000.0);
        final List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y",
                "-f", "lavfi", "-i", "testsrc=size=1280x720:rate=30:duration=" + seconds));
        if (mAudio == Audio.ON) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", file.getPath()));
        new Thread(() -> {
            try {
                File devNull = new File("/dev/null");
                new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(devNull)
                        .redirectOutput(devNull).start().waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                for (CameraListener listener : mListeners) {
                    listener.onVideoTaken(file);
                }
            });
        }).start();
    }
}

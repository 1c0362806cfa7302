// Stand-in for nl.bravobit:android-ffmpeg (not served): the callbacks of FFmpeg.execute, each doing nothing.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output (its log goes to stderr, merged here). */
    public void onProgress(String message) {
    }

    /** The whole output of a run that ended with a non-zero exit status. */
    public void onFailure(String message) {
    }

    /** The whole output of a run that ended with exit status 0. */
    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}

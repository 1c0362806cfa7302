/*
 * Callbacks a video merge uses to report step progress, exact progress and completion.
 */
package melnorel.webs.onesecondeveryday;

public interface ProduceInterface {
    void updateProgressByOne();

    void updateProgress(long max, long progress, String message);

    void finishMerging();
}

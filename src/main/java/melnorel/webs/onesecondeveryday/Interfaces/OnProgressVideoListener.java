/*
 * Callback interface reporting an int time and max plus a float scale.
 */
package melnorel.webs.onesecondeveryday.Interfaces;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}

/*
 * Callback pair: one receives a result Uri, the other signals cancellation.
 */
package melnorel.webs.onesecondeveryday.Interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void getResult(Uri uri);
    void cancelAction();
}

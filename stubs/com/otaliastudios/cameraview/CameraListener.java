// Stand-in for com.otaliastudios:cameraview 1.x (not served): callbacks of a CameraView.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    /** Called on the main thread once a recording has been written to the given file. */
    public void onVideoTaken(File video) {
    }
}

// Stand-in for com.otaliastudios:cameraview 1.x (not served): the Gesture constants the app names.
package com.otaliastudios.cameraview;

public enum Gesture {
    PINCH, TAP
}

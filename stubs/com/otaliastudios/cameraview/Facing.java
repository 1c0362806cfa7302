// Stand-in for com.otaliastudios:cameraview 1.x (not served): the Facing constants the app names.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}

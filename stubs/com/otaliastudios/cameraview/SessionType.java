// Stand-in for com.otaliastudios:cameraview 1.x (not served): the SessionType constants the app names.
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}

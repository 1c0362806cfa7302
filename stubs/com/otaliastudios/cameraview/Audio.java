// Stand-in for com.otaliastudios:cameraview 1.x (not served): the Audio constants the app names.
package com.otaliastudios.cameraview;

public enum Audio {
    ON, OFF
}

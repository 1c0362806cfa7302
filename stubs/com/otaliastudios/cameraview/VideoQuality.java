// Stand-in for com.otaliastudios:cameraview 1.x (not served): the VideoQuality constants the app names.
package com.otaliastudios.cameraview;

public enum VideoQuality {
    MAX_720P
}

// Stand-in for com.otaliastudios:cameraview 1.x (not served): the GestureAction constants the app names.
package com.otaliastudios.cameraview;

public enum GestureAction {
    ZOOM, FOCUS_WITH_MARKER
}

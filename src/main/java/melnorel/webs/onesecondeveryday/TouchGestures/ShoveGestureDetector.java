package melnorel.webs.onesecondeveryday.TouchGestures;

/**
 * Detector of a two-finger vertical shove. EmojisView only declares a field of this type and never
 * creates one, so it detects nothing yet and has no members.
 */
public class ShoveGestureDetector {
}

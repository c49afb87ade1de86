/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_METADATA = 4;
    public static final int TRACK_TYPE_CAMERA_MOTION = 5;

    private C() {}
}

/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(java.io.IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }
}

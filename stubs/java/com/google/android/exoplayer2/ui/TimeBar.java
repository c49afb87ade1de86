/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.ui;

/** A seek bar that tells its listener where the user drags it to. */
public interface TimeBar {
    interface OnScrubListener {
        void onScrubStart(TimeBar timeBar, long position);
        void onScrubMove(TimeBar timeBar, long position);
        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }

    void addListener(OnScrubListener listener);
}

/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodTimeline extends Timeline {
    private final long durationMs;

    /** durationMs is C.TIME_UNSET when the length is not known (a live stream). */
    public SinglePeriodTimeline(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }
}

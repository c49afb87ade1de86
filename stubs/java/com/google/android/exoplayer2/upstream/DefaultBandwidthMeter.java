/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.upstream;

/** Nothing is transferred through it here, so the estimate stays at its initial value. */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;

    @Deprecated
    public DefaultBandwidthMeter() {
    }

    @Override
    public long getBitrateEstimate() {
        return DEFAULT_INITIAL_BITRATE_ESTIMATE;
    }
}

/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine: prepare moves IDLE -> BUFFERING -> READY once the source knows its timeline; while
 * READY and playWhenReady the position follows the clock, and reaching a known duration ends
 * playback (ENDED). Seeks report a discontinuity and then onSeekProcessed.
 */
public class SimpleExoPlayer implements Player, MediaSource.SourceInfoRefreshListener {
    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final int[] rendererTypes;
    private final TrackSelector trackSelector;
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private long durationMs = C.TIME_UNSET;
    private long basePositionMs;
    private long baseClockMs;
    private final Runnable endCheck = this::checkEnded;

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
        this.rendererTypes = renderersFactory.getRendererTypes();
        this.trackSelector = trackSelector;
    }

    @Override
    public void addListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * resetState is ignored here, whereas the library uses it to clear the timeline and track
     * state.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (this.mediaSource != null) {
            this.mediaSource.releaseSource(this);
        }
        if (resetPosition) {
            basePositionMs = 0;
        }
        baseClockMs = now();
        durationMs = C.TIME_UNSET;
        this.mediaSource = mediaSource;
        setState(STATE_BUFFERING);
        mediaSource.prepareSource(this, null);
    }

    /** Called by the source, on any thread, once its timeline is known. */
    @Override
    public void onSourceInfoRefreshed(MediaSource source, Timeline timeline, Object manifest) {
        handler.post(() -> {
            if (source != mediaSource) {
                return;
            }
            if (timeline instanceof SinglePeriodTimeline) {
                durationMs = ((SinglePeriodTimeline) timeline).getDurationMs();
            }
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, manifest, TIMELINE_CHANGE_REASON_PREPARED);
            }
            for (EventListener listener : listeners) {
                // Tracks are always reported as empty, while the library reports the source's real
                // track groups and selections.
                listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
            }
            baseClockMs = now();
            setState(STATE_READY);
            scheduleEndCheck();
        });
    }

    /** Called by the source, on any thread, when it cannot be loaded. */
    public void onSourceError(MediaSource source, IOException error) {
        handler.post(() -> {
            if (source != mediaSource) {
                return;
            }
            setState(STATE_IDLE);
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (EventListener listener : listeners) {
                listener.onPlayerError(exception);
            }
        });
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        basePositionMs = getCurrentPosition();
        baseClockMs = now();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        scheduleEndCheck();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        seekTo(getCurrentWindowIndex(), positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // windowIndex is ignored and any index is accepted, unlike the library, which throws
        // IllegalSeekPositionException for an index outside the timeline.
        basePositionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        baseClockMs = now();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
            scheduleEndCheck();
        });
    }

    @Override
    public long getCurrentPosition() {
        long position = basePositionMs;
        if (isAdvancing()) {
            position += now() - baseClockMs;
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getCurrentWindowIndex() {
        // Always 0 here; the library returns the index of the window being played.
        return 0;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * The value is only stored, because nothing is played, whereas the library applies it to the
     * audio output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getRendererCount() {
        return rendererTypes.length;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    public void stop() {
        basePositionMs = getCurrentPosition();
        handler.removeCallbacks(endCheck);
        if (mediaSource != null) {
            mediaSource.releaseSource(this);
            mediaSource = null;
        }
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (mediaSource != null) {
            mediaSource.releaseSource(this);
            mediaSource = null;
        }
        playbackState = STATE_IDLE;
    }

    private boolean isAdvancing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (isAdvancing() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void checkEnded() {
        if (isAdvancing() && durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
            basePositionMs = durationMs;
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }
}

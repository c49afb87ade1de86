/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.source;

import android.os.Handler;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;

public interface MediaSource {
    interface SourceInfoRefreshListener {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline, Object manifest);
    }

    final class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);
    void removeEventListener(MediaSourceEventListener eventListener);
    void prepareSource(SourceInfoRefreshListener listener, TransferListener mediaTransferListener);
    void releaseSource(SourceInfoRefreshListener listener);
}

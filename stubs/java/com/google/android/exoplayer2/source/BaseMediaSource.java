/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source over one uri. By default its length is unknown and it is ready at once; a subclass
 * that can learn the length overrides prepareSourceInternal.
 */
public abstract class BaseMediaSource implements MediaSource {
    private static final class ListenerAndHandler {
        final Handler handler;
        final MediaSourceEventListener listener;

        ListenerAndHandler(Handler handler, MediaSourceEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }
    }

    protected final Uri uri;
    private final CopyOnWriteArrayList<ListenerAndHandler> eventListeners = new CopyOnWriteArrayList<>();
    private SourceInfoRefreshListener sourceInfoListener;

    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.add(new ListenerAndHandler(handler, eventListener));
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        for (ListenerAndHandler entry : eventListeners) {
            if (entry.listener == eventListener) {
                eventListeners.remove(entry);
            }
        }
    }

    @Override
    public final void prepareSource(SourceInfoRefreshListener listener, TransferListener mediaTransferListener) {
        sourceInfoListener = listener;
        prepareSourceInternal();
    }

    @Override
    public void releaseSource(SourceInfoRefreshListener listener) {
        if (sourceInfoListener == listener) {
            sourceInfoListener = null;
        }
    }

    /**
     * The library's version is abstract and reports a timeline only after loading; this default
     * reports an unknown-length timeline at once, on the calling thread.
     */
    protected void prepareSourceInternal() {
        refreshSourceInfo(new SinglePeriodTimeline(C.TIME_UNSET), null);
    }

    protected final void refreshSourceInfo(Timeline timeline, Object manifest) {
        SourceInfoRefreshListener listener = sourceInfoListener;
        if (listener != null) {
            listener.onSourceInfoRefreshed(this, timeline, manifest);
        }
    }

    protected final void reportError(IOException error) {
        SourceInfoRefreshListener listener = sourceInfoListener;
        // The library reports source errors through maybeThrowSourceInfoRefreshError; here the
        // player is called directly, and only when it is a SimpleExoPlayer.
        if (listener instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) listener).onSourceError(this, error);
        }
        for (ListenerAndHandler entry : eventListeners) {
            entry.handler.post(() -> entry.listener.onLoadError(0, null, new MediaSourceEventListener.LoadEventInfo(uri, 0), null, error, false));
        }
    }

    protected final void reportLoadCompleted(long bytesLoaded, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        for (ListenerAndHandler entry : eventListeners) {
            entry.handler.post(() -> entry.listener.onLoadCompleted(0, null, new MediaSourceEventListener.LoadEventInfo(uri, bytesLoaded), mediaLoadData));
        }
    }
}

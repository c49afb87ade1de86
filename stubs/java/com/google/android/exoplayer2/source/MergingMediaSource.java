/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;

/** Plays its sources together; the timeline is the first source's. */
public final class MergingMediaSource extends BaseMediaSource {
    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        super(mediaSources[0] instanceof BaseMediaSource ? ((BaseMediaSource) mediaSources[0]).getUri() : null);
        this.mediaSources = mediaSources;
    }

    @Override
    protected void prepareSourceInternal() {
        for (int i = 1; i < mediaSources.length; i++) {
            mediaSources[i].prepareSource((source, timeline, manifest) -> { }, null);
        }
        mediaSources[0].prepareSource(new SourceInfoRefreshListener() {
            @Override
            public void onSourceInfoRefreshed(MediaSource source, Timeline timeline, Object manifest) {
                refreshSourceInfo(timeline, manifest);
            }
        }, null);
    }
}

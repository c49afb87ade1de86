/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the playlist (http or file uri) on a background thread: a master playlist is followed to
 * its first variant, and the media playlist's segment durations give the length (unknown for a
 * live playlist without #EXT-X-ENDLIST).
 */
public final class HlsMediaSource extends BaseMediaSource {
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private boolean allowChunklessPreparation;
        private boolean isCreateCalled;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            if (isCreateCalled) {
                throw new IllegalStateException();
            }
            this.allowChunklessPreparation = allowChunklessPreparation;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            isCreateCalled = true;
            return new HlsMediaSource(uri);
        }
    }

    private HlsMediaSource(Uri uri) {
        super(uri);
    }

    @Override
    protected void prepareSourceInternal() {
        Thread loader = new Thread(() -> {
            try {
                HlsPlaylist playlist = load(uri);
                if (playlist instanceof HlsMasterPlaylist) {
                    HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
                    if (master.variants.isEmpty()) {
                        throw new IOException("No variants in " + uri);
                    }
                    HlsMasterPlaylist.Variant variant = master.variants.get(0);
                    reportLoadCompleted(0, new MediaSourceEventListener.MediaLoadData(C.TRACK_TYPE_VIDEO, variant.format));
                    playlist = load(variant.url);
                }
                HlsMediaPlaylist media = (HlsMediaPlaylist) playlist;
                refreshSourceInfo(new SinglePeriodTimeline(media.hasEndTag ? media.durationUs / 1000 : C.TIME_UNSET), media);
            } catch (IOException | RuntimeException e) {
                reportError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        }, "HlsMediaSource");
        loader.setDaemon(true);
        loader.start();
    }

    private static HlsPlaylist load(Uri playlistUri) throws IOException {
        try (InputStream input = new URL(playlistUri.toString()).openStream()) {
            return new HlsPlaylistParser().parse(playlistUri, input);
        }
    }
}

/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
    public static final class Segment {
        /** As written in the playlist (usually relative). */
        public final String url;
        public final long durationUs;

        public Segment(String url, long durationUs) {
            this.url = url;
            this.durationUs = durationUs;
        }
    }

    public final List<Segment> segments;
    public final boolean hasEndTag;
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, List<String> tags, List<Segment> segments, boolean hasEndTag) {
        super(baseUri, tags);
        this.segments = Collections.unmodifiableList(segments);
        this.hasEndTag = hasEndTag;
        long total = 0;
        for (Segment segment : segments) {
            total += segment.durationUs;
        }
        this.durationUs = total;
    }
}

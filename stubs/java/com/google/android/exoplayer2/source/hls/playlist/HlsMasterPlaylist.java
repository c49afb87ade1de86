/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import java.util.Collections;
import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {
    public static final class Variant {
        /** Resolved against the playlist's uri. */
        public final Uri url;
        public final Format format;

        public Variant(Uri url, Format format) {
            this.url = url;
            this.format = format;
        }
    }

    public final List<Variant> variants;

    public HlsMasterPlaylist(String baseUri, List<String> tags, List<Variant> variants) {
        super(baseUri, tags);
        this.variants = Collections.unmodifiableList(variants);
    }
}

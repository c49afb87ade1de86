/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses an m3u8 text into a master playlist (it has #EXT-X-STREAM-INF) or a media playlist. */
public final class HlsPlaylistParser {
    private static final Pattern BANDWIDTH = Pattern.compile("[^-]BANDWIDTH=(\\d+)\\b");
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:([\\d.]+)");

    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            // The library throws UnrecognizedInputFormatException here, a subclass of IOException;
            // this stub throws a plain IOException.
            throw new IOException("Input does not start with the #EXTM3U header: " + uri);
        }
        lines.remove(0);
        for (String each : lines) {
            if (each.startsWith("#EXT-X-STREAM-INF")) {
                return parseMaster(uri, lines);
            }
        }
        return parseMedia(uri, lines);
    }

    private static HlsMasterPlaylist parseMaster(Uri uri, List<String> lines) throws IOException {
        List<String> tags = new ArrayList<>();
        List<HlsMasterPlaylist.Variant> variants = new ArrayList<>();
        String pendingStreamInf = null;
        for (String line : lines) {
            if (line.startsWith("#")) {
                if (line.startsWith("#EXT")) {
                    tags.add(line);
                }
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    pendingStreamInf = line;
                }
            } else if (pendingStreamInf != null) {
                Matcher matcher = BANDWIDTH.matcher(" " + pendingStreamInf.substring(pendingStreamInf.indexOf(58) + 1));
                if (!matcher.find()) {
                    throw new IOException("Missing BANDWIDTH in: " + pendingStreamInf);
                }
                int bitrate = Integer.parseInt(matcher.group(1));
                // Only BANDWIDTH is read into the variant's Format here, whereas the library also
                // reads attributes such as CODECS and RESOLUTION, and it parses the #EXT-X-MEDIA
                // renditions, which this stub keeps only as tag lines.
                Format format = new Format(Integer.toString(variants.size()), "application/x-mpegURL", bitrate, 0, null);
                variants.add(new HlsMasterPlaylist.Variant(resolve(uri, line), format));
                pendingStreamInf = null;
            }
        }
        return new HlsMasterPlaylist(uri.toString(), tags, variants);
    }

    private static HlsMediaPlaylist parseMedia(Uri uri, List<String> lines) {
        List<String> tags = new ArrayList<>();
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        boolean hasEndTag = false;
        long segmentDurationUs = 0;
        for (String line : lines) {
            if (line.startsWith("#")) {
                if (line.startsWith("#EXT")) {
                    tags.add(line);
                }
                Matcher matcher = EXTINF.matcher(line);
                if (matcher.find()) {
                    segmentDurationUs = (long) (Double.parseDouble(matcher.group(1)) * 1_000_000);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    hasEndTag = true;
                }
            } else {
                segments.add(new HlsMediaPlaylist.Segment(line, segmentDurationUs));
                segmentDurationUs = 0;
            }
        }
        return new HlsMediaPlaylist(uri.toString(), tags, segments, hasEndTag);
    }

    private static Uri resolve(Uri base, String reference) {
        return Uri.parse(java.net.URI.create(base.toString()).resolve(reference).toString());
    }
}

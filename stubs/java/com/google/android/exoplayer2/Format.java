/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final int bitrate;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;

    public Format(String id, String sampleMimeType, int bitrate, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, sampleMimeType, NO_VALUE, selectionFlags, language);
    }
}

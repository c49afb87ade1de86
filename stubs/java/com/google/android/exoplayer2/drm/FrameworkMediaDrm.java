/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

/** There is no device DRM here: every scheme is unsupported. */
public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {
    private FrameworkMediaDrm() {}

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
}

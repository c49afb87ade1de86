/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    private final Context context;
    private final DrmSessionManager<?> drmSessionManager;

    public DefaultRenderersFactory(Context context) {
        this(context, null, EXTENSION_RENDERER_MODE_OFF);
    }

    @Deprecated
    public DefaultRenderersFactory(Context context, DrmSessionManager<?> drmSessionManager, int extensionRendererMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public int[] getRendererTypes() {
        // video, audio, text, metadata, camera motion: the library default order
        return new int[] {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT, C.TRACK_TYPE_METADATA, C.TRACK_TYPE_CAMERA_MOTION};
    }
}

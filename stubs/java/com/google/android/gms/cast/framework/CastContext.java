/*
 * Stand-in for the Cast framework's CastContext. play-services-cast-framework 18.1.0 is served and
 * on the class path, but its CastContext loads its implementation from the Google Play services
 * app on the device (the "com.google.android.gms.cast.framework.dynamite" module), which Robolectric
 * lacks: it throws "No acceptable module found". This class, SessionManager and CastButtonFactory
 * take the AAR's place (javac writes them over the AAR's classes); the rest of the AAR is used as
 * served. Only the members the app calls. No cast device exists here: the cast state stays
 * NO_DEVICES_AVAILABLE and no session starts.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.mediarouter.media.MediaRouteSelector;
import com.google.android.gms.cast.CastMediaControlIntent;

/** The app's cast options (from its OptionsProvider, named in the manifest) and session manager. */
public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext instance;
    private final Context context;
    private final CastOptions castOptions;
    private final MediaRouteSelector mergedSelector;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
        this.mergedSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(castOptions.getReceiverApplicationId()))
                .build();
    }

    public static CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CastContext(app, optionsProvider(app).getCastOptions(app));
        }
        return instance;
    }

    private static OptionsProvider optionsProvider(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            if (name == null) {
                throw new IllegalStateException("The manifest names no " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
            }
            return (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the cast options provider", e);
        }
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The routes that the cast button offers: cast devices that run the options' receiver. */
    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    /** The state never changes here, so a listener is never called. */
    public void addCastStateListener(CastStateListener listener) {
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}

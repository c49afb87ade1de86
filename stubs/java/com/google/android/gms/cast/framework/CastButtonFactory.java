/*
 * Stand-in for the Cast framework's CastButtonFactory (see CastContext: the AAR's one reaches the
 * AAR's CastContext). Only the members the app calls: each gives the cast button the routes that
 * the app's CastContext selects, so a tap opens the device picker for them.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        ((MediaRouteActionProvider) MenuItemCompat.getActionProvider(item))
                .setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
        return item;
    }
}

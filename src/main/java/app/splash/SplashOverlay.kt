/*
 * Layout view that inflates the splash overlay layout into itself when constructed.
 */
package app.splash

import android.content.Context
import android.widget.RelativeLayout
import app.main.R

class SplashOverlay(ctx: Context): RelativeLayout(ctx) {
    init {
        inflate(ctx, R.layout.splash_overlay, this)
    }
}

/*
 * Forwards system UI visibility changes from an activity's decor view to the view of the
 * navigator's current screen, and logs a warning when that view does not implement the listener.
 */
package app.base

import android.util.Log
import android.view.View
import app.ui.SingleActivity

/**
 * A stateless singleton, so the one instance can be set on the decor view on every resume.
 */
internal object SystemUiListener : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        SingleActivity.navigator
            .currentScreen()
            .getView()
            .run { 
                if (this is View.OnSystemUiVisibilityChangeListener) {
                    this.onSystemUiVisibilityChange(visibility)
                } else {
                    Log.w("BaseActivity", "Warning: System UI visibility changed but current view is not setup to listen to it.")
                }
            }
    }
}

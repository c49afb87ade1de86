/*
 * Screen-level view for user preferences. It passes orientation requests to the hosting context
 * when that context can handle them, and silently drops them otherwise. It also hosts a
 * UserPreferencesLayout that displays the preference controls.
 */
package d.a.a.a.w.preferences

import android.content.Context
import com.wealthfront.magellan.BaseScreenView
import app.config.bind
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import d.a.a.a.w.preferences.view.UserPreferencesLayout
import tv.floatleft.flicore.ui.menu.userpreferences.UserPreferencesScreen
import app.util.delegate.WeakDelegate

class UserPreferencesScreenView(ctx: Context) : BaseScreenView<UserPreferencesScreen>(ctx), OrientationRequester {

  override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate {
    ctx as? OrientationRequestDelegate
  }

  override fun setRequestedOrientation(orientation: Int) {
    orientationRequestDelegate?.requestOrientation(orientation)
  }


  /**
   * Internal so that code in the same module can reach the layout holding the preference controls.
   */
  internal val userPreferencesView = UserPreferencesLayout(ctx)


  init {
    bind(this, context)
    addView(userPreferencesView)
  }
}

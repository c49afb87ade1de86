/*
 * Relative layout that displays the user preference controls. Its tracker-events section becomes
 * visible only once the presenter calls setTrackerEventsEnabled. Each later switch change goes
 * both to the presenter, which saves it, and to the event bus as a ToggleState.
 */
package d.a.a.a.w.preferences.view

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import kotlinx.android.synthetic.main.user_preferences_view.view.*
import app.main.EventBus
import tv.floatleft.flicore.R
import app.config.bind
import app.ui.ToggleState
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import d.a.a.a.w.preferences.presenter.UserPreferencesPresenter
import d.a.a.a.w.preferences.presenter.UserPreferencesPresenterImpl
import app.util.delegate.WeakDelegate
import java.util.Collections

class UserPreferencesLayout(ctx: Context) : RelativeLayout(ctx), OrientationRequester, TrackerSettingsView {

  override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate {
    ctx as? OrientationRequestDelegate
  }

  override fun setRequestedOrientation(orientation: Int) {
    orientationRequestDelegate?.requestOrientation(orientation)
  }


  override var presenter: UserPreferencesPresenter? = null


  override fun setTrackerEventsEnabled(enabled: Boolean) {

    user_preferences_trackerEvents_title_section.setVisibility(View.VISIBLE)

    user_preferences_trackerEvents_container.setVisibility(View.VISIBLE)

    // The checked state is set before the listener is installed, so on the first call this initial
    // value is neither saved nor published.
    user_preferences_trackerEvents_control.isChecked = enabled

    user_preferences_trackerEvents_control.setOnCheckedChangeListener { _, isUp ->
      val map = Collections.singletonMap("status", isUp)
      presenter?.updateProperty(UserPreferencesPresenterImpl.Property.TrackerEnabledProperty, map)
      // Publish the new tracker state once the user switches the setting
      EventBus.publish(ToggleState(isUp))
    }
  }


  init {
    View.inflate(ctx, R.layout.user_preferences_view, this)
    bind(this, context)
  }
}

/*
 * Contract for a view that shows the tracker-events switch and its current state.
 */
package d.a.a.a.w.preferences.view

import app.ui.view.PresenterAwareView
import d.a.a.a.w.preferences.presenter.UserPreferencesPresenter

interface TrackerSettingsView : PresenterAwareView<UserPreferencesPresenter> {

  fun setTrackerEventsEnabled(enabled: Boolean)
}

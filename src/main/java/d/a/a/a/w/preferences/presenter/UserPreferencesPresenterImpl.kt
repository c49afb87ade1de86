/*
 * Presenter that reads and stores the tracker-events preference in the settings preferences. When
 * a view attaches, it pushes the stored state to that view, but only if the config enables both
 * user preferences and the tracker entry. The view reports switch changes back through
 * updateProperty, which saves them under the same key used for reading.
 */
package d.a.a.a.w.preferences.presenter

import android.content.Context
import app.config.getAnalyticsConfig
import app.config.getConfig
import app.prefs.AppPreferences
import app.ui.presenter.BasePresenter
import d.a.a.a.w.preferences.view.TrackerSettingsView

class UserPreferencesPresenterImpl(context: Context) : BasePresenter<TrackerSettingsView>(context), UserPreferencesPresenter {

  private val preferences = AppPreferences.get(context).settingsPrefs


  sealed class Property {
    object TrackerEnabledProperty : Property()
  }


  override fun updateProperty(property: Property, values: Map<String, Any?>) {

    when(property) {

      is Property.TrackerEnabledProperty -> {
        preferences.edit().putBoolean("user_preferences_enable_tracker", values["status"] as Boolean).apply()
      }
    }
  }


  override fun onViewAttached(view: TrackerSettingsView) {
    super.onViewAttached(view)

    // The tracker setting is only shown when user preferences and their tracker events entry are enabled.
    if (getConfig().userPreferences.enabled) {

      if (getConfig().userPreferences.availablePreferences.trackerEvents) {

        val customProvider = getAnalyticsConfig().providers.customProvider
        // With no stored value, the tracker defaults to on only when the custom analytics provider
        // is off. For example, customProvider.enabled true gives false, so the switch starts
        // unchecked.
        val default = !customProvider.enabled

        this.view?.setTrackerEventsEnabled(preferences.getBoolean("user_preferences_enable_tracker", default))
      }
    }
  }
}

/*
 * Opens the app's named SharedPreferences files through a singleton holder that is built from a
 * Context. Each property is a separate preferences file, opened eagerly when the single instance
 * is constructed.
 */
package app.prefs

import android.content.Context
import app.config.getPreferences
import app.device.info.SingletonHolder

class AppPreferences private constructor(val context: Context){
    companion object : SingletonHolder<AppPreferences, Context>(::AppPreferences)

    val resumePositionPrefs = getPreferences(context, "resume_position_prefs")
    val seriesPrefs = getPreferences(context, "series_last_episode_prefs")
    val credentialsPrefs = getPreferences(context, "user_credentials_prefs")
    val appVersionPrefs = getPreferences(context, "app_version_info_prefs")
    val settingsPrefs = getPreferences(context, "app_user_settings_prefs")

    init {
        getPreferences(context, "app_local_config_prefs")
    }
}

package app.config

import android.content.SharedPreferences

/**
 * Stores one value under key, by its type.
 */
fun putPreference(preferences: SharedPreferences, key: String, value: Boolean) {
    preferences.edit().putBoolean(key, value).apply()
}

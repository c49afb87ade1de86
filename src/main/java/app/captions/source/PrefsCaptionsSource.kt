/*
 * Stores the captions flag as a boolean under one preferences key, reading false until it has been
 * written.
 */
package app.captions.source

import android.content.SharedPreferences
import app.config.putPreference

class PrefsCaptionsSource(private val preferences: SharedPreferences) : CaptionsSource {
    override var captionsEnabled: Boolean
        get() = preferences.getBoolean("captions_key", false)
        set(captions) {
            putPreference(preferences, "captions_key", captions)
        }
}

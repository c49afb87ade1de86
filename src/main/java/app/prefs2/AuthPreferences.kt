/*
 * Reads stored login data from the credentials preferences anew on each property access: user and
 * password, with missing values read as empty, and an MVPD provider parsed from JSON by Gson,
 * where a missing entry yields null.
 */
package app.prefs2

import android.content.Context
import app.auth.UserCredentials
import app.prefs.AppPreferences
import com.google.gson.Gson
import app.content.model.MvpdProvider

class AuthPreferences(val context: Context){

    val credentials : UserCredentials
    get() {
        val pref = AppPreferences.get(context).credentialsPrefs
        return UserCredentials(user = pref.getString("user_key", "") ?: "",
            password = pref.getString("password_key", "") ?: "")
    }

    val mvpd: MvpdProvider?
        get() {
        val pref = AppPreferences.get(context).credentialsPrefs
        return Gson().fromJson(pref.getString("mvpd", "") ?: "", MvpdProvider::class.java)
    }

}

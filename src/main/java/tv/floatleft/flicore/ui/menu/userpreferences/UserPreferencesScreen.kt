package tv.floatleft.flicore.ui.menu.userpreferences

import android.content.Context
import androidx.annotation.Keep
import com.wealthfront.magellan.Screen
import d.a.a.a.w.preferences.UserPreferencesScreenView

/**
 * The user's preferences (the tracker switch); the view binds its own presenter.
 */
@Keep
class UserPreferencesScreen : Screen<UserPreferencesScreenView>() {

    override fun createView(context: Context): UserPreferencesScreenView = UserPreferencesScreenView(context)

    override fun getTitle(context: Context): String = "User Preferences"
}

/*
 * Options menu screen that reports a page view when shown and, when an option is picked, maps its
 * screen definition to a destination. A definition whose class string names a menu item constant
 * is tracked as a sub-screen. It is then opened as the matching screen, or, for a related app,
 * handed to an external viewer. Any exception on that path falls back to a sign-in check for
 * definitions that require auth, and then to creating the named class by reflection.
 */
package tv.floatleft.flicore.ui.menu.options

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.annotation.Keep

import app.analytics.Analytics
import app.config.authenticator
import app.config.getWebConfig
import app.screen.ScreenDefinition
import app.settings.menu.SettingsMenuItem
import app.settings.menu.SettingsMenuItem.*

import com.wealthfront.magellan.Screen

import menu.options.screen.BaseOptionsScreen

import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.devicelinking.DeviceLinkingScreen
import tv.floatleft.flicore.ui.favorites.FavoritesScreen
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.menu.appinfo.AppInfoScreen
import tv.floatleft.flicore.ui.menu.legal.LegalScreen
import tv.floatleft.flicore.ui.menu.nielsen.optout.NielsenOptoutScreen
import tv.floatleft.flicore.ui.menu.support.SupportScreen
import tv.floatleft.flicore.ui.menu.userpreferences.UserPreferencesScreen
import tv.floatleft.flicore.ui.subscriptions.SubscriptionsScreen

@Keep
class OptionsScreen : BaseOptionsScreen() {
    
    override fun onShow(context: Context) {
        super.onShow(context)
        // Title and path are set on the shared tracker right before send, so this send carries
        // them.
        Analytics.navigationTracker2.apply{
            title = "Options"
            path = "/Options"
        }.send()
    }

    override fun showOption(screenDefinition: ScreenDefinition, value: String?) {
        try {
            // valueOf throws for a string that is not a constant name, such as a full class name,
            // and that sends control to the catch below.
            val screenEntry = SettingsMenuItem.valueOf(screenDefinition.screenClass)
            when (screenEntry) {
                SUBSCRIPTIONS -> Analytics.navigationTracker2.sendSubScreen("Subscriptions", "Subscriptions")
                FAVORITES -> Analytics.navigationTracker2.sendSubScreen("Favorites", "Favorites")
                ACCOUNT -> Analytics.navigationTracker2.sendSubScreen("Account", "Account")
                LEGAL -> Analytics.navigationTracker2.sendSubScreen("Legal", "Legal")
                SUPPORT -> Analytics.navigationTracker2.sendSubScreen("Support", "Support")
                APP_INFO -> Analytics.navigationTracker2.sendSubScreen("App Info", "App Info")
                // Related app and user preference entries log the passed value, or an empty string
                // when it is null.
                APP -> Analytics.navigationTracker2.sendSubScreen("Related App", value ?: "")
                NIELSEN_OPT_OUT -> Analytics.navigationTracker2.sendSubScreen("Nielsen Opt-out", "Nielsen Opt-out")
                USER_PREFERENCES -> Analytics.navigationTracker2.sendSubScreen("User Preferences", value ?: "")
            }
            (when (screenEntry) {
                SUBSCRIPTIONS -> SubscriptionsScreen()
                FAVORITES -> FavoritesScreen()
                ACCOUNT -> {
                    // Check to see if the user needs to authenticate or link
                    val authenticator =
                            if (getWebConfig().deviceLinking)
                                authenticator
                            else
                                null
                    if (authenticator != null && !authenticator.isAuthenticated()) {
                        DeviceLinkingScreen()
                    } else {
                        AccountScreen()
                    }
                }
                LEGAL -> LegalScreen()
                SUPPORT -> SupportScreen()
                APP_INFO -> AppInfoScreen()
                // Opens the value as a URI in another activity and yields null, so no in-app
                // navigation follows. A null value does nothing.
                APP -> {
                    if (value != null) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(value))
                        activity.startActivity(intent)
                    }
                    null
                }
                NIELSEN_OPT_OUT -> NielsenOptoutScreen()
                USER_PREFERENCES -> UserPreferencesScreen()
                else -> null
            })?.let {
                navigator.goTo(it)
            }
        } catch (e: Exception) {
            if (screenDefinition.authRequired) {
                // Held in a local val so the null check and the call use the same value.
                val authenticator = authenticator
                if (authenticator != null && !authenticator.isAuthenticated()) {
                    navigator?.goTo(SignInScreen())
                    return
                }
            }
            try {
                // This needs a public no-argument constructor. Instances that are not a Screen are
                // ignored without a log.
                val res = Class.forName(screenDefinition.screenClass).newInstance()
                if (res is Screen<*>) {
                    navigator?.goTo(res)
                }
            } catch (e: Exception) {
                // Any failure to load or instantiate the class, not only a missing one, ends here
                // with a warning.
                Log.w("BridgeNavigator", "$screenDefinition does not exist")
            }

        }
    }
}

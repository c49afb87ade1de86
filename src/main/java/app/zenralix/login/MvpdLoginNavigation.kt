package app.zenralix.login

import app.analytics.Analytics
import app.base.BaseActivity
import app.config.withNoTransition
import tv.floatleft.flicore.ui.mvpd.MvpdLoginScreen

class MvpdLoginNavigation(private val host: BaseActivity, private val url: String): Runnable {
    override fun run() {
        Analytics.getNavigationTracker2().let {
            // Clears the tracker's last screen before moving to the login screen.
            it.lastScreen = null
        }
        val navigator = host.navigator
        // Runs before the navigation call that follows it.
        navigator.withNoTransition()
        navigator.b(MvpdLoginScreen(url))
    }
}

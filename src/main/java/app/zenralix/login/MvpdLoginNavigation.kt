/*
 * Runnable that clears the analytics tracker's previous path and then sends the app navigator to
 * an MvpdLoginScreen for the given URL. withNoTransition is applied to the navigator before goTo.
 */
package app.zenralix.login

import app.analytics.Analytics
import app.base.BaseActivity
import app.config.withNoTransition
import app.ui.SingleActivity
import tv.floatleft.flicore.ui.mvpd.MvpdLoginScreen

class MvpdLoginNavigation(private val host: BaseActivity, private val url: String): Runnable {
    override fun run() {
        Analytics.navigationTracker2.let {
            it.previousPath = null
        }
        val navigator = SingleActivity.navigator
        navigator.withNoTransition()
        navigator.goTo(MvpdLoginScreen(url))
    }
}

package tv.floatleft.flicore.ui.iap.paywall


import java.util.Deque

import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen

import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * Custom [h] which pushes the [HomeScreen] as the root screen
 * of the app.
 */
object ResetToHomeScreen : HistoryRewriter {
    /**
     * Whatever was stacked before is dropped, so afterwards HomeScreen is the only entry.
     */
    override fun rewriteHistory(stack: Deque<Screen<*>>) {
        stack.clear()
        stack.add(HomeScreen())
    }
}

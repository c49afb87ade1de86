/*
 * Rewrites history when leaving the flow: with three screens one pop leaves two; with two or
 * fewer, only a new HomeScreen remains.
 */
package app.purchase.flow

import java.util.Deque
import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.ui.home.HomeScreen

internal object HomeNavigation : HistoryRewriter {

    override fun rewriteHistory(screens: Deque<Screen<*>>) {
        if (screens.size > 2)
            screens.pop()
        else {
            screens.clear()
            screens.add(HomeScreen())
        }
    }
}

/*
 * Rewrites history to drop the head screen when more than two are stacked, and otherwise resets it
 * to a lone HomeScreen; for example, three screens become two, and two become just HomeScreen.
 */
package app.iap.subscriptions.presenter

import java.util.Deque
import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.ui.home.HomeScreen

object HomeNavigation : HistoryRewriter {

    override fun rewriteHistory(deque: Deque<Screen<*>>) {
        if (deque.size > 2) {
            deque.pop()
        } else {
            deque.clear()
            deque.add(HomeScreen())
        }
    }

}

/*
 * A history rewriter used when leaving the purchase flow.
 */
package app.purchase.amazon.subscription

import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.ui.home.HomeScreen
import java.util.Deque

internal object PopOrHomeStackAction : HistoryRewriter {
        override fun rewriteHistory(viewStack: Deque<Screen<*>>) {
            // With more than two screens the head is popped, so three become two; with two or
            // fewer the whole stack becomes a lone HomeScreen.
            if (viewStack.size > 2) {
                viewStack.pop()
            } else {
                viewStack.clear()
                viewStack.add(HomeScreen())
            }
        }
}

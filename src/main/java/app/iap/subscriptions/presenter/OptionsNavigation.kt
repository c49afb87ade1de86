/*
 * Replaces the whole navigation history with two fresh screens, an AccountScreen at the head of
 * the deque and an OptionsScreen at its tail, whatever was stacked before.
 */
package app.iap.subscriptions.presenter

import java.util.Deque
import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen

object OptionsNavigation : HistoryRewriter {

    override fun rewriteHistory(deque: Deque<Screen<*>>) {
        deque.clear()
        deque.addLast(OptionsScreen())
        deque.addFirst(AccountScreen())
        deque.first
    }

}

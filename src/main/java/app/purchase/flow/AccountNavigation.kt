/*
 * Replaces navigation history with two fresh screens: AccountScreen at the deque's head,
 * OptionsScreen behind it.
 */
package app.purchase.flow

import java.util.Deque
import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen

internal object AccountNavigation : HistoryRewriter {

    override fun rewriteHistory(screens: Deque<Screen<*>>) {
        screens.clear()
        screens.addLast(OptionsScreen())
        // Added after OptionsScreen yet placed first, so it ends up ahead.
        screens.addFirst(AccountScreen())
        screens.first
    }
}

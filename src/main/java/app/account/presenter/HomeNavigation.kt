/*
 * Rewrites the navigator history so it holds only a fresh HomeScreen, dropping every earlier
 * screen.
 */
package app.account.presenter

import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.ui.home.HomeScreen
import java.util.Deque

object HomeNavigation : HistoryRewriter {
  override fun rewriteHistory(history: Deque<Screen<*>>) {
    history.clear()
    history.add(HomeScreen())
  }

}

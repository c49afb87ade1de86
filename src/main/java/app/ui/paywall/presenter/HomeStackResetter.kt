package app.ui.paywall.presenter

import android.view.ViewGroup
import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.ui.home.HomeScreen
import java.util.Deque

//Replaces the whole screen stack with the home screen
object HomeStackResetter : HistoryRewriter {
    override fun rewriteHistory(stack: Deque<Screen<*>>) {
        // Clearing first leaves the home screen as the only entry.
        stack.clear()
        stack.add(HomeScreen())
    }

}

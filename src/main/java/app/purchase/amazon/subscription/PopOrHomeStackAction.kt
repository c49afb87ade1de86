package app.purchase.amazon.subscription

import android.view.ViewGroup
import m.i.a.h
import m.i.a.u
import tv.floatleft.flicore.ui.home.HomeScreen
import java.util.Deque

internal object PopOrHomeStackAction : h {
        override fun a(viewStack: Deque<u<ViewGroup>>) {
            // More than two entries: only the top is removed. Otherwise the stack is reset to a
            // single HomeScreen. For example, three entries become two, and two entries become
            // just HomeScreen.
            if (viewStack.size > 2) {
                viewStack.pop()
            } else {
                viewStack.clear()
                viewStack.add(HomeScreen())
            }
        }
}

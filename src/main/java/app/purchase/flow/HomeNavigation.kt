package app.purchase.flow

import android.view.ViewGroup
import java.util.Deque
import m.i.a.h
import m.i.a.u
import tv.floatleft.flicore.ui.home.HomeScreen

internal object HomeNavigation : h {

    override fun a(screens: Deque<u<ViewGroup>>) {
        // With more than two screens only the top one is dropped. Otherwise the stack restarts at
        // HomeScreen.
        if (screens.size > 2)
            screens.pop()
        else {
            screens.clear()
            screens.add(HomeScreen())
        }
    }
}

package app.iap.subscriptions.presenter

import android.view.ViewGroup
import java.util.Deque
import m.i.a.h
import m.i.a.u
import tv.floatleft.flicore.ui.home.HomeScreen

object HomeNavigation : h {

    override fun a(deque: Deque<u<ViewGroup>>) {
        // With more than two entries only the head is popped; otherwise HomeScreen becomes the
        // only entry.
        if (deque.size > 2) {
            deque.pop()
        } else {
            deque.clear()
            deque.add(HomeScreen())
        }
    }

}

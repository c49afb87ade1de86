package app.ui.paywall.presenter

import android.view.ViewGroup
import m.i.a.h
import m.i.a.u
import tv.floatleft.flicore.ui.home.HomeScreen
import java.util.Deque

//Replaces the whole screen stack with the home screen
object HomeStackResetter : h {
    override fun a(stack: Deque<u<ViewGroup>>) {
        // Clearing first leaves the home screen as the only entry.
        stack.clear()
        stack.add(HomeScreen())
    }

}

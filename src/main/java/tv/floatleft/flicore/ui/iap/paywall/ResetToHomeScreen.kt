package tv.floatleft.flicore.ui.iap.paywall

import android.view.ViewGroup

import java.util.Deque

import m.i.a.h
import m.i.a.u

import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * Custom [h] which pushes the [HomeScreen] as the root screen
 * of the app.
 */
object ResetToHomeScreen : h {
    /**
     * Whatever was stacked before is dropped, so afterwards HomeScreen is the only entry.
     */
    override fun a(stack: Deque<u<ViewGroup>>) {
        stack.clear()
        stack.add(HomeScreen())
    }
}

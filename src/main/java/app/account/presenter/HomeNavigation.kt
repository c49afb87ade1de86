package app.account.presenter

import android.view.ViewGroup
import m.i.a.h
import m.i.a.u
import tv.floatleft.flicore.ui.home.HomeScreen
import java.util.Deque

object HomeNavigation : h {
  /**
   * Empties the whole history, leaving HomeScreen as its only entry.
   */
  override fun a(history: Deque<u<ViewGroup>>) {
    history.clear()
    history.add(HomeScreen())
  }

}

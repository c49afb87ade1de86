package app.iap.subscriptions.presenter

import android.view.ViewGroup
import java.util.Deque
import m.i.a.h
import m.i.a.u
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen

object OptionsNavigation : h {

    override fun a(deque: Deque<u<ViewGroup>>) {
        // Replaces the whole back stack: AccountScreen ends up first and OptionsScreen last.
        deque.clear()
        deque.addLast(OptionsScreen())
        deque.addFirst(AccountScreen())
        deque.first
    }

}

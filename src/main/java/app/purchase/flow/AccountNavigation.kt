package app.purchase.flow

import android.view.ViewGroup
import java.util.Deque
import m.i.a.h
import m.i.a.u
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen

internal object AccountNavigation : h {

    /**
     * Replaces the whole stack, putting AccountScreen at the front and OptionsScreen behind it.
     */
    override fun a(screens: Deque<u<ViewGroup>>) {
        screens.clear()
        screens.addLast(OptionsScreen())
        screens.addFirst(AccountScreen())
        screens.first
    }
}

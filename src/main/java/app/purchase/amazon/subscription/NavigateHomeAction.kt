package app.purchase.amazon.subscription

import m.i.a.k_2

 class NavigateHomeAction(val navigator: k_2?) : () -> Unit {

    override fun invoke() {
        // Does nothing if no navigator existed when the dialog was built.
        navigator?.a(PopOrHomeStackAction)
    }

}

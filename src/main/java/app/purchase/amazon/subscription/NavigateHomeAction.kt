/*
 * Button action passing PopOrHomeStackAction to the navigator; it does nothing with a null
 * navigator.
 */
package app.purchase.amazon.subscription

import com.wealthfront.magellan.Navigator

 class NavigateHomeAction(val navigator: Navigator?) : () -> Unit {

    override fun invoke() {
        navigator?.navigate(PopOrHomeStackAction)
    }

}

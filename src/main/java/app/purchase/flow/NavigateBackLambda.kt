/*
 * Button action going back past the current screen; no-op without a navigator.
 */
package app.purchase.flow

import com.wealthfront.magellan.Navigator

class NavigateBackLambda(private val navigator: Navigator?) : () -> Unit {
    override fun invoke() {
        navigator?.let {
            it.goBackBefore(it.currentScreen())
        }
    }
}

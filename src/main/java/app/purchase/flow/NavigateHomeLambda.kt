/*
 * Button action applying HomeNavigation's rewrite; no-op when the captured navigator is null.
 */
package app.purchase.flow

import com.wealthfront.magellan.Navigator

class NavigateHomeLambda(private val navigator: Navigator?) : () -> Unit {
    override fun invoke() {
        navigator?.let {
            it.navigate(HomeNavigation)
        }
    }
}

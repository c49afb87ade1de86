/*
 * Callable action that makes the given guide view show its network error.
 */
package tv.floatleft.flicore.ui.guide

import app.guide.GuideView

class RetryNetworkErrorAction(private val receiver: GuideView) : () -> Unit {

    override fun invoke() {
        receiver.showNetworkError()
    }
}

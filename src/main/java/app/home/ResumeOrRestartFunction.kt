/*
 * Adapts a Boolean callback to the screen, passing the restart flag unchanged to
 * onResumeOrRestartDecision.
 */
package app.home

import tv.floatleft.flicore.ui.home.HomeScreen

class ResumeOrRestartFunction(private val screen: HomeScreen) : (Boolean) -> Unit {
    override fun invoke(restart: Boolean) {
        screen.onResumeOrRestartDecision(restart)
    }
}

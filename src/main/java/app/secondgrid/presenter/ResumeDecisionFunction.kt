/*
 * Forwards a resume-or-restart choice to the second grid screen.
 */
package app.secondgrid.presenter

import tv.floatleft.flicore.ui.secondGrid.SecondGridScreen

class ResumeDecisionFunction(private val screen: SecondGridScreen) : (Boolean) -> Unit {
    override fun invoke(resume: Boolean) {
        screen.onResumeOrRestartDecision(resume)
    }

}

package app.secondhome

import tv.floatleft.flicore.ui.secondhomescreen.SecondHomeScreen

/**
 * Forwards the user's resume-or-restart choice to the second home screen.
 * @property [screen] Second home screen that receives the decision.
 * */
internal class SecondHomeResumeFunction(private val screen: SecondHomeScreen) : Function1<@ParameterName(name = "resumeOrRestart") Boolean, Unit> {

    /**
     * Calls [SecondHomeScreen.onResumeOrRestartDecision] with the user's choice.
     * @param [resumeOrRestart] Boolean flag that indicates whether to resume or restart a video.
     *
     * */
    override fun invoke(resumeOrRestart: Boolean): Unit = screen.onResumeOrRestartDecision(resumeOrRestart)
}

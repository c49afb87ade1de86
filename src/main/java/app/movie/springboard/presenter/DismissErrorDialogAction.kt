package app.movie.springboard.presenter

import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen

/**
 * Dismiss a error dialog on Springboard screen.
 */
class DismissErrorDialogAction(private val resumeCheck: MovieSpringboardPresenterImpl.ResumeCheckFunction) : () -> Unit {
    /**
     * Does nothing unless the current screen is a MovieSpringboardScreen; a null view2 or navigator skips
     * it.
     */
    override fun invoke() {
        (resumeCheck.presenter.view2?.navigator?.currentScreen() as? MovieSpringboardScreen)?.dismissErrorDialog()
    }
}

/*
 * Action that dismisses the error dialog only when the navigator's current screen is a
 * MovieSpringboardScreen; with no navigator or another screen it does nothing.
 */
package app.movie.springboard.download

import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen

class DismissErrorDialogAction(
    private val owner: MovieSpringboardPresenter
) : () -> Unit {
    override fun invoke() {
        (owner.navigator?.currentScreen() as? MovieSpringboardScreen)?.dismissErrorDialog()
    }

}

package app.main

import app.ui.view.ViewFinder
import app.ui.view.InteractorHolder

/**
 * Passed to lazy, so InteractorHolder.interactor is read once, on first access.
 */
object CellStateUpdaterProvider : () -> ViewFinder {
    override fun invoke(): ViewFinder {
        return InteractorHolder.interactor
    }
}

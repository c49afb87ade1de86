package app.main

import app.ui.view.CellStateUpdaterInteractor
import app.ui.view.InteractorHolder

/**
 * Passed to lazy, so InteractorHolder.instance is read once, on first access.
 */
object CellStateUpdaterProvider : () -> CellStateUpdaterInteractor {
    override fun invoke(): CellStateUpdaterInteractor {
        return InteractorHolder.instance
    }
}

/*
 * Singleton factory function that returns a new ViewFinder on each call, used as a lazy
 * initializer.
 */
package app.ui.view

class InteractorFactory: () -> ViewFinder {
    companion object {
        private val instance = InteractorFactory()

        fun getInstance(): InteractorFactory {
            return instance
        }
    }

    override fun invoke(): ViewFinder {
        return ViewFinder()
    }
}

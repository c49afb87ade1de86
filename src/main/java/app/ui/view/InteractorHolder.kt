/*
 * Holds one shared ViewFinder, created by InteractorFactory on first access to interactor.
 */
package app.ui.view

class InteractorHolder {
    companion object {
        val interactor: ViewFinder by lazy(InteractorFactory.getInstance())
    }
}

package app.ui.presenter

/**
 * Lifecycle hooks binding a presenter to a view of type T.
 */
interface PresenterContract<T> {
    fun attach(view: T)
    fun detach(view: T)
    fun release()
}

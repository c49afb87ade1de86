/*
 * Generic presenter lifecycle: bind to an optional value, unbind from one, then release.
 */
package app.ui.presenter

interface PresenterContract<T> {
    fun bind(binding: T?)
    fun unbind(binding: T)
    fun release()
}

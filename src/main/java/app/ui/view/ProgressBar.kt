/*
 * Mutable data holder for an id, a millisecond duration and a maximum width.
 */
package app.ui.view

internal data class ProgressBar(var id: String, var msDuration: Long, var maxWidth: Int)

/*
 * Receives requests to change screen orientation, given as an integer value.
 */
package app.ui.orientation

interface OrientationRequestDelegate {
    fun requestOrientation(orientation: Int)
}

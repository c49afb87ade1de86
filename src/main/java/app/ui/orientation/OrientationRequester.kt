package app.ui.orientation

interface OrientationRequester {
    fun setRequestedOrientation(orientation: Int)
    /**
     * Returns the delegate through which callers request an orientation change.
     */
    fun getOrientationRequestDelegate(): OrientationRequestDelegate
}

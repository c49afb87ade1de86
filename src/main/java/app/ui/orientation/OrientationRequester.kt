package app.ui.orientation

interface OrientationRequester {
    fun setRequestedOrientation(orientation: Int)
    /**
     * The delegate through which callers request an orientation change.
     */
    val orientationRequestDelegate: OrientationRequestDelegate?
}

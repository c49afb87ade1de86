package app.ui.paywall.presenter

/**
 * setIsPreview accepts null, so implementations must handle an unset flag.
 */
interface PaywallPresenter {
    /**
     * Launch the screen which displays the sign in view.
     */
    fun showSignIn(requireAuthBoolean:Boolean)

    /**
     * Launch the screen which displays the subscription view.
     */
    fun showSubscribe()

    /**
     * Sets the state of the preview flag.
     */
    fun setIsPreview(isPreview: Boolean?)

}

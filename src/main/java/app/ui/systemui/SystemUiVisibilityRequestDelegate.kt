/*
 * Receives requests to apply a system UI visibility flag mask, such as SystemUiMode.mask.
 */
package app.ui.systemui

interface SystemUiVisibilityRequestDelegate  {
    fun requestSystemUiVisibility(visibility: Int)
}

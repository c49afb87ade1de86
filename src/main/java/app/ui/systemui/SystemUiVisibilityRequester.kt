/*
 * Exposes an optional delegate that handles system UI visibility requests.
 */
package app.ui.systemui

interface SystemUiVisibilityRequester  {
    val systemUiVisibilityRequestDelegate: SystemUiVisibilityRequestDelegate?
}

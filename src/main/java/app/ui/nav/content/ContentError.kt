/*
 * A plain Error whose message is supplied by the caller.
 */
package app.ui.nav.content

class ContentError(message: String) : Error(message)

/*
 * Error with a fixed message for no content in any category.
 */
package app.ui.nav.content

class NoContentError : Error("No content found for any category")

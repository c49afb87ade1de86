/*
 * Error with a fixed message for an empty category list.
 */
package app.ui.nav.content

class EmptyCategoryError : Error("Category list empty")

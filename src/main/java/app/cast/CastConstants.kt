/*
 * Holds a mutable, process-wide cast title that starts out null.
 */
package app.cast

object CastConstants {
    var castTitle: String? = null
}

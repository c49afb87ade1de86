/*
 * A single error case whose path text pairs with a title shared by every constant.
 */
package error.category

enum class SeriesError(val path: String) { SERIES_SEASONS_NOT_AVAILABLE("Series Seasons Not Available");
    val title: String = "Series Error"
}

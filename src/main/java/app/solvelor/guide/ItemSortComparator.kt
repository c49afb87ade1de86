/*
 * Orders items by sortOrder using compareValues, so a null sorts first; both arguments must be
 * SeriesItemResponse or the cast throws.
 */
package app.solvelor.guide

import app.solvelor.guide.response.SeriesItemResponse
import java.util.Comparator

class ItemSortComparator<T>() : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val item1 = o1 as SeriesItemResponse
        val item2 = o2 as SeriesItemResponse
        return compareValues(item1.sortOrder, item2.sortOrder)
    }
}

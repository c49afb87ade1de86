/*
 * Orders menu item map entries by each item's defaultActionScreen, using compareValues so null
 * values sort first.
 */
package app.ui

import tv.floatleft.flicore.config.FLIConfigModel
import java.util.Comparator
import java.util.Map

class EntryPriorityComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues(
        (o1 as Map.Entry<String, FLIConfigModel.MenuItem>).value.defaultActionScreen,
        (o2 as Map.Entry<String, FLIConfigModel.MenuItem>).value.defaultActionScreen
    )
}

/*
 * Orders map entries whose values are FLIConfigModel.MenuItem by defaultActionScreen, with nulls
 * first; any other argument type throws ClassCastException.
 */
package tv.floatleft.flicore.ui.secondhomescreen

import tv.floatleft.flicore.config.FLIConfigModel

class EntryPriorityComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val a = (o1 as Map.Entry<*, *>).value as FLIConfigModel.MenuItem
        val b = (o2 as Map.Entry<*, *>).value as FLIConfigModel.MenuItem
        return compareValues(a.defaultActionScreen, b.defaultActionScreen)
    }
}

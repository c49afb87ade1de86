/*
 * Orders menu config entries by their item's defaultActionScreen, with compareValues placing nulls
 * first; kinds 0 and 1 compare identically, and any other kind throws NullPointerException on the
 * first comparison.
 */
package app.navigation.options

import tv.floatleft.flicore.config.FLIConfigModel

class OptionComparator<T> (private val kind: Int) : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        return when (this.kind) {
            0 -> compareValues((o as Map.Entry<String, FLIConfigModel.MenuItem>).value.defaultActionScreen, (o1 as Map.Entry<String, FLIConfigModel.MenuItem>).value.defaultActionScreen)
            1 -> compareValues((o as Map.Entry<String, FLIConfigModel.MenuItem>).value.defaultActionScreen, (o1 as Map.Entry<String, FLIConfigModel.MenuItem>).value.defaultActionScreen)
            else -> throw NullPointerException()
        }
    }
}

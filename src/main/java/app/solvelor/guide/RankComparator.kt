/*
 * Orders Int keys by the sortIndex of their Season in rankMap; keys missing from the map get a
 * null rank and sort first.
 */
package app.solvelor.guide

import app.content.model.Season
import java.util.Comparator

class RankComparator<T>(
    private val rankMap: MutableMap<Int, Season>
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val rank1 = rankMap[o1 as Int]?.sortIndex
        val rank2 = rankMap[o2 as Int]?.sortIndex
        return compareValues(rank1, rank2)
    }
}

/*
 * Searches a view tree depth-first for every descendant whose resource entry name equals the given
 * name, returning them in pre-order with each child before its own descendants; the root itself is
 * never tested.
 */
package app.ui.view

import android.view.View
import android.view.ViewGroup

open class ViewFinder {
    fun findViewsByResourceName(root: ViewGroup, nameEntryGoal: String): ArrayList<View> {
        val matchingViews = ArrayList<View>()

        val childCount = root.childCount
        // An empty group gives the range 0..-1, which is empty, so the loop is skipped.
        for (i in (0..childCount - 1)) {
            val childView = root.getChildAt(i);
            val resourceEntryName: String?
            val resourceId = childView.id

            // Views with NO_ID are never matched and skip the resource lookup.
            resourceEntryName = if (resourceId != View.NO_ID) {
                childView.resources.getResourceEntryName(resourceId)
            } else {
                null
            }

            if (resourceEntryName == nameEntryGoal) {
                matchingViews.add(childView)
            }
            if (childView is ViewGroup) {
                val foundViews = findViewsByResourceName(childView, nameEntryGoal)
                matchingViews.addAll(foundViews)
            }
        }

        return matchingViews;
    }
}

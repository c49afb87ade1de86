/*
 * Click listener that pushes a new search screen onto the shared navigator.
 */
package app.ui

import android.view.View
import app.ui.SingleActivity
import tv.floatleft.flicore.ui.search.SearchScreen

object SearchClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        SingleActivity.navigator.goTo(SearchScreen())
    }
}

package app.ui

import android.view.View
import m.i.a.z.a
import tv.floatleft.flicore.ui.search.SearchScreen

object SearchClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // A new search screen is created on every click.
        a.x.b(SearchScreen())
    }
}

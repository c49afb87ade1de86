package app.ui.paywall

import android.view.View
import m.i.a.z.a
import tv.floatleft.flicore.ui.home.HomeScreen

object HomeClickListener : View.OnClickListener {
    /**
     * The view argument is nullable and this handler never uses it.
     */
    override fun onClick(v: View?) {
        //Show the home screen
        a.x.c(HomeScreen())
    }
}

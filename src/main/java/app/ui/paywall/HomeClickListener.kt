/*
 * Click listener that replaces the current screen with a new home screen on the shared navigator.
 */
package app.ui.paywall

import android.view.View
import app.ui.SingleActivity
import tv.floatleft.flicore.ui.home.HomeScreen

object HomeClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //Show the home screen
        SingleActivity.navigator.replace(HomeScreen())
    }
}

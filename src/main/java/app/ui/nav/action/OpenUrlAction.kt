/*
 * Runs the optional action, then opens the URL with an ACTION_VIEW intent from the screen's
 * activity; a null URL only runs the action.
 */
package app.ui.nav.action

import android.content.Intent
import android.net.Uri
import com.wealthfront.magellan.Screen

class OpenUrlAction(private val router: Screen<*>, private val action: (() -> Unit)?, private val url: String?) : () -> Unit {
    override fun invoke() {
        action?.invoke()

        (url)?.let {
            with(Intent(Intent.ACTION_VIEW, Uri.parse(it))) {
                router.activity.startActivity(this)
            }
        }

    }
}

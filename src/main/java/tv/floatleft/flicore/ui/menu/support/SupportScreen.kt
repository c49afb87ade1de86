package tv.floatleft.flicore.ui.menu.support

import android.content.Context
import androidx.annotation.Keep
import com.wealthfront.magellan.Screen
import d.a.a.a.w.support.SupportView

/**
 * The help text with the config's contact label; the view binds its own presenter.
 */
@Keep
class SupportScreen : Screen<SupportView>() {

    override fun createView(context: Context): SupportView = SupportView(context)

    override fun getTitle(context: Context): String = "Support"
}

package common.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import app.config.getProgressRepository
import app.content.model.MvpdProvider
import app.main.App
import com.koushikdutta.ion.Ion

/**
 * Shared state reads for code that holds no context of its own.
 */
object ObjectUtils {
    /**
     * The TV provider the user is signed in with, as the app holds it; null when there is none.
     */
    fun getMvpdProvider(): MvpdProvider? = (getProgressRepository().ctx.applicationContext as? App)?.currentScreen

    /**
     * Shows the signed-in provider's logo, as the provider list gives it; hides the view when the
     * provider is not in the list.
     */
    fun setAppLogo(providers: List<MvpdProvider>, provider: MvpdProvider?, logo: ImageView, activity: Activity) {
        val logoUrl = providers.firstOrNull { it.id == provider?.id }?.logoUrl ?: provider?.logoUrl
        activity.runOnUiThread {
            if (logoUrl.isNullOrEmpty()) {
                logo.visibility = View.GONE
            } else {
                logo.visibility = View.VISIBLE
                Ion.with(logo).load(logoUrl)
            }
        }
    }
}

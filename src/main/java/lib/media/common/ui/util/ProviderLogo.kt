package lib.media.common.ui.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import app.content.model.MvpdProvider
import com.koushikdutta.ion.Ion

/**
 * Shows the signed-in provider's logo: the provider's own one, else the one of the same id in the
 * provider list; hidden when there is none.
 */
fun getProviderLogoView(items: List<MvpdProvider>, provider: MvpdProvider?, imageView: ImageView, activity: Activity) {
    val logoUrl = provider?.logoUrl?.takeIf { it.isNotBlank() }
        ?: items.firstOrNull { it.id == provider?.id }?.logoUrl
    if (logoUrl.isNullOrBlank() || activity.isFinishing) {
        imageView.visibility = View.GONE
    } else {
        imageView.visibility = View.VISIBLE
        Ion.with(imageView).load(logoUrl)
    }
}

/*
 * Shows the app information view on a plain Screen rather than a BaseScreen. Each onShow creates a
 * fresh AppInfoPresenter attached to the view's appInfoView, and onHide detaches it and drops it.
 * The footer click opens the configured partner link.
 */
package tv.floatleft.flicore.ui.menu.appinfo

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import app.config.getAppInfo
import app.info.presenter.AppInfoPresenter
import app.settings.appinfo.AppInfoView
import com.wealthfront.magellan.Screen

/**
 * The app's version, release date and description, with the branding footer.
 */
@Keep
class AppInfoScreen : Screen<AppInfoView>() {

    /**
     * Non-null only between onShow and onHide.
     */
    private var presenter: AppInfoPresenter? = null

    override fun createView(context: Context): AppInfoView = AppInfoView(context)

    override fun onShow(context: Context) {
        super.onShow(context)
        presenter = AppInfoPresenter(activity).also { it.attachView(getView().appInfoView) }
    }

    override fun onHide(context: Context) {
        presenter?.detachView()
        presenter = null
        super.onHide(context)
    }

    /**
     * The branding footer opens the partner's page.
     */
    fun onFooterClicked() {
        val link = getAppInfo().partnerInfoLink
        // A blank link opens nothing, so the click is silently ignored.
        if (link.isNotBlank()) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    override fun getTitle(context: Context): String = "App Info"
}

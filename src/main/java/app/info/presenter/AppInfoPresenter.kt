/*
 * Fills the app-info view with data once a view attaches: the version comes from the progress
 * repository, the view formats its own release date, and the app description becomes the footer
 * text.
 */
package app.info.presenter

import android.content.Context
import app.config.getAppInfo
import app.config.getProgressRepository
import app.info.view.AppInfoViewContract
import app.ui.presenter.BasePresenter

class AppInfoPresenter(ctx: Context) : BasePresenter<AppInfoViewContract>(ctx),
                                       AppInfoContract {

    override fun onViewAttached(view: AppInfoViewContract) {
        // The base presenter is called before the view setters so that its attach handling comes
        // first.
        super.onViewAttached(view)

        view.setAppVersion(getProgressRepository().appVersion)
        view.setReleaseDate()
        view.setFooter(getAppInfo().appDescription)
    }

}

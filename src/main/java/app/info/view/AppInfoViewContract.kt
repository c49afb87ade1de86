/*
 * View side of the app-info screen, with the setters its presenter calls on attach.
 */
package app.info.view

import app.info.presenter.AppInfoContract
import app.ui.view.PresenterAwareView

interface AppInfoViewContract : PresenterAwareView<AppInfoContract> {

    fun setFooter(footer: String)

    fun setAppVersion(appVersion: String)

    fun setReleaseDate()

}

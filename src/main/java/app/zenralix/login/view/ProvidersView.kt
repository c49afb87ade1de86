/*
 * The view contract for provider lists. It receives both the current list and a cached list, and
 * either one may be null.
 */
package app.zenralix.login.view

import app.content.model.MvpdProvider
import app.zenralix.login.presenter.LoginPresenterMarker
import app.ui.view.PresenterAwareView

interface ProvidersView : PresenterAwareView<LoginPresenterMarker> {
    fun showProviders(providers: List<MvpdProvider>?, cachedProviders: List<MvpdProvider>?)
}

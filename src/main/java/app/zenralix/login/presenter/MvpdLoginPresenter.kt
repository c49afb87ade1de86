/*
 * A presenter for a ProvidersView that adds no behavior of its own. It only keeps a nullable
 * ContentSource and exposes it as a read-only property. ProvidersCallback and ProvidersObserver
 * reach its view through this presenter.
 */
package app.zenralix.login.presenter

import app.base.BaseActivity
import app.content.model.ContentSource
import app.zenralix.login.view.ProvidersView
import app.ui.presenter.BasePresenter

class MvpdLoginPresenter(activity: BaseActivity, private val tveAuthRepository: ContentSource?) :
    BasePresenter<ProvidersView>(activity), LoginPresenterMarker {
    /**
     * The content source whose provider list ProviderLoadTask loads.
     */
    val repository: ContentSource? get() = tveAuthRepository
}

/*
 * Receives the favorites load. onNext replaces the presenter's list with a mutable copy and
 * ignores a null result. onCompleted hides the loading dialog and pushes that list to the view,
 * while onError only hides the dialog.
 */
package app.favorites.presenter

import app.content.model.BaseContent
import rx.Observer

class FavoritesLoadObserver(private val presenter: FavoritesPresenter) : Observer<List<BaseContent>> {

    override fun onCompleted() {
        presenter.activity.resetLoadingDialog()
        presenter.view?.setCategories(presenter.favorites)
    }

    override fun onNext(result: List<BaseContent>?) {
        result?.let {
            presenter.favorites = result.toMutableList()
        }
    }

    override fun onError(e: Throwable?) {
        presenter.activity.resetLoadingDialog()
    }

}

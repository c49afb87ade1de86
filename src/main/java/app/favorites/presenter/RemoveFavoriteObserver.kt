/*
 * Reports the outcome of removing one favorite with a toast. On success it drops the matching
 * entry from the presenter's list and tells the view which row went.
 */
package app.favorites.presenter

import android.widget.Toast
import app.R
import app.content.model.BaseContent
import rx.Observer

class RemoveFavoriteObserver(private val presenter: FavoritesPresenter, val favorite: BaseContent) : Observer<Boolean> {

    override fun onCompleted() {
        Toast.makeText(presenter.context, R.string.remove_favorites_success, Toast.LENGTH_SHORT).show()
        // Only favorites with a non-blank id can match the removed one
        val cell = presenter.favorites.firstOrNull {
            !it.id.isBlank() && !favorite.id.isBlank() && it.id == favorite.id
        }
        // If no id matches, nothing is removed; with duplicates, only the first goes, since
        // firstOrNull stops there. Example: ids a, b, b with b removed give position 1.
        cell?.let {
            val position = presenter.favorites.indexOf(it)
            presenter.favorites.removeAt(position)
            presenter.view?.setSelectedPosition(position)
        }

    }

    override fun onNext(result: Boolean?) {

    }

    override fun onError(e: Throwable?) {
        Toast.makeText(presenter.context, R.string.remove_favorites_error, Toast.LENGTH_SHORT).show()
    }
}

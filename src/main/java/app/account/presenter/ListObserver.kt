/*
 * Stores each emitted provider list on the presenter and, on completion, shows the last one stored
 * with the selected provider; errors are only printed.
 */
package app.account.presenter

import app.content.model.MvpdProvider
import rx.Observer

class ListObserver(private val presenter: AccountPresenter) : Observer<List<MvpdProvider>> {
  override fun onCompleted() {
    presenter.view?.showMvpdList(presenter.mvpdList, presenter.selectedProvider)
  }

  override fun onError(e: Throwable?) {
    e?.printStackTrace()
  }

  override fun onNext(mvpdListItems: List<MvpdProvider>) {
    presenter.mvpdList = mvpdListItems
  }

}

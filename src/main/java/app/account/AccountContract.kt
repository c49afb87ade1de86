package app.account

import app.account.presenter.AccountPresenterContract
import app.content.model.MvpdProvider
import app.ui.view.PresenterAwareView

/**
 * The presenter pushes signed-in, signed-out and provider-list states through this.
 */
interface AccountContract : PresenterAwareView<AccountPresenterContract> {
  fun showSignedIn(userName: String)
  fun showSignedOut()
  fun showMvpdList(mvpdList: List<MvpdProvider>, selected: MvpdProvider?)
  fun clearMessages()
}

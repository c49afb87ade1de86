package app.account

import app.account.presenter.AccountPresenterContract
import app.content.model.MvpdProvider
import app.ui.view.PresenterAwareView

/**
 * The presenter pushes signed-in, signed-out and provider-list states through this.
 */
interface AccountContract : PresenterAwareView<AccountPresenterContract> {
  fun showSignedIn(userName: String)
  fun showSignedOut() = showSignIn()
  fun showMvpdList(mvpdList: List<MvpdProvider>, selected: MvpdProvider?) = showAppLogo(mvpdList, selected)
  fun clearMessages() {}

  /**
   * The signed-out state under the name the TV-provider and in-app-purchase views give it.
   */
  fun showSignIn() {}
  /**
   * The provider list under the name the TV-provider and in-app-purchase views give it.
   */
  fun showAppLogo(providers: List<MvpdProvider>, provider: MvpdProvider?) {}
  fun onDetach() {}
}

/*
 * Drives the account screen for any AccountContract view. It signs in through the activity's
 * authenticator, shows signed-in or signed-out state on the attached view, and steers the screen's
 * navigator after sign-in according to the screen that led here. Sign-out runs through a
 * confirmation dialog. accountScreen must be set for any navigation to happen, because calls on a
 * null screen or navigator do nothing. onViewAttached refreshes login state from the authenticator
 * and, when signed in, loads providers through ListObserver, which reads mvpdList and
 * selectedProvider back from this presenter.
 */
package app.account.presenter

import android.os.Handler
import app.R
import app.account.AccountContract
import app.analytics.Analytics
import app.auth.UserCredentials
import app.base.BaseActivity
import app.config.createDialogWithStyle
import app.config.getAdConfig
import app.config.getWebConfig
import app.config.showAuthError
import app.config.toast
import app.content.model.ContentSource
import app.content.model.MvpdProvider
import app.download.progress.DownloadProgress
import error.category.AuthLevel
import app.http.db.FliDbProvider
import app.main.EventBus
import app.zenralix.login.MvpdScreen
import app.zenralix.login.view.LogOutWebView
import app.ui.presenter.BasePresenter
import app.ui.SingleActivity
import com.wealthfront.magellan.NavigationType
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicast.solvelor.auth.AdobeAuthenticator
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class AccountPresenter(
  val activity: BaseActivity?,
  val mvpdRepository: ContentSource?
) : BasePresenter<AccountContract>(activity), AccountPresenterContract {
  var selectedProvider: MvpdProvider? = null
  var accountScreen: AccountScreen? = null
  var username: String = ""
  private var isLoggedIn: Boolean? = false
  /**
   * Holds the state seen by the previous attach, so onViewAttached can tell a sign-out that just
   * happened from an ordinary signed-out visit.
   */
  private var wasLoggedIn: Boolean? = false
  /**
   * Pending callbacks on both handlers are dropped when the view detaches and on a confirmed
   * non-tve, non-iap sign-out.
   */
  val uiHandler: Handler = Handler()
  val delayHandler: Handler = Handler()
  var mvpdList: List<MvpdProvider> = emptyList()
  private val logOutWebView by lazy { LogOutWebView(activity) }

  override fun signIn(credentials: UserCredentials) {
    Analytics.navigationTracker2.setPath("/Sign In").setTitle("Sign In").send()

    activity?.showLoadingFlag()

    if (activity != null) {
      // The callback first clears the loading dialog. An error takes precedence over the
      // authenticated flag, and a null flag with no error shows nothing.
      activity.authenticate(credentials = credentials) { error, isAuthenticated ->
        activity.resetLoadingDialog()
        when {
          error != null -> accountScreen?.showAuthError(errorMessage = error.message ?: "")
          isAuthenticated == true -> {
            Analytics.authTracker2.setState(AuthLevel.AUTHENTICATED).flush()
            username = credentials.user
            isLoggedIn = true
            view?.showSignedIn(username)
            Analytics.navigationTracker2.setPath("/Sign In Success").setTitle("Sign In").send()

            accountScreen?.let { screen ->
              screen.fromScreen?.let { fromScreen ->
                val navigator = accountScreen?.navigator
                // the back stack description lists the screens separated by ">"
                val historySize = navigator?.getBackStackDescription()?.split(">")?.size ?: 0

                // "signIn" swaps in OptionsScreen. "" leaves a SignInScreen, going home with a
                // toast if it is the only screen, otherwise going back past it. "paywall" returns
                // to root only when there are more than two entries: a description with two ">"
                // splits into 3.
                when (fromScreen) {
                  "signIn" -> navigator?.replace(OptionsScreen())
                  "" -> {
                    navigator?.let {
                      if (it.currentScreen() is SignInScreen) {
                        if (it.getBackStackDescription() == "[SignInScreen]") {
                          accountScreen?.view?.toast(activity.resources.getString(
                            R.string.login_successful
                          ))

                          // HomeNavigation rewrites the history to a single HomeScreen, so nothing
                          // remains below home.
                          it.navigate(HomeNavigation)
                        } else {
                          it.goBackBefore(it.currentScreen())
                        }
                      }
                    }
                  }
                  "paywall" -> if (historySize > 2) {
                    navigator?.goBackToRoot(NavigationType.NO_ANIM)
                  } else {}
                  else -> {}
                }
              }
            }
          }
          isAuthenticated == false -> {
            accountScreen?.showAuthError()
          }
        }
      }
    }
  }

  override fun onViewAttached(view: AccountContract) {
    super.onViewAttached(view)
    // Without an authenticator, isLoggedIn keeps its earlier value and wasLoggedIn is not updated.
    activity?.authenticator?.let { auth ->
      wasLoggedIn = isLoggedIn
      isLoggedIn = auth.isAuthenticated()
      if (isLoggedIn == true) {
        username = auth.userName() ?: ""
        // the TV provider signed in at, whose logo the account shows
        selectedProvider = (auth as? AdobeAuthenticator)?.getAuthenticatedMvpdProvider()
      }
    }
    if (isLoggedIn == true) {
      view.showSignedIn(username)
      // Results are delivered on the main thread; the list reaches the view only when the stream
      // completes, through ListObserver.
      mvpdRepository?.observeContent()
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribeOn(Schedulers.io())
        ?.subscribe(ListObserver(this))
    } else if (isLoggedIn == false) {
      // Messages are kept when the previous attach saw a signed-in user, as right after a
      // sign-out; otherwise they are cleared.
      if (wasLoggedIn != true) {
        view.clearMessages()
      }
      view.showSignedOut()
    }
  }

  override fun navigateToPaywall() {
    accountScreen?.navigator?.goTo(PaywallScreen())
  }

  override fun navigateToMvpdList() {
    Analytics.navigationTracker2.setPath("/Sign In").setTitle("Sign In").send()
    // Two events are sent: the sign-in page, then the provider-list view with an empty path.
    Analytics.navigationTracker2.setPath("").setTitle("Show MVPD List").send()

    accountScreen?.navigator?.goTo(MvpdScreen())
  }

  override fun onViewDetached() {
    uiHandler.removeCallbacksAndMessages(null)
    delayHandler.removeCallbacksAndMessages(null)
  }

  override fun navigateToSignIn(replace: Boolean) {
    if (replace) {
      accountScreen?.navigator?.replace(SignInScreen())
    } else {
      accountScreen?.navigator?.goTo(SignInScreen())
    }
  }

  override fun confirmSignOut(message: String) {
    Analytics.navigationTracker2.setPath("/Confirm Sign Out").setTitle("Confirm Sign Out").send()
    if (activity != null) {
      val dialog = createDialogWithStyle(activity, R.layout.sign_out_dialog)
      dialog.setTitle(activity.resources.getString(R.string.sign_out))
      dialog.setMessage(message)
      dialog.setPositiveButtonText(activity.resources.getString(R.string.confirm))
      dialog.setNegativeButtonText(activity.resources.getString(R.string.cancel))
      // Without tve or iap, the app navigator leaves the current screen; the tve and iap views
      // stay on the same screen and switch to signed-out.
      dialog.positiveButtonAction = {
        if (!getWebConfig().tve && !getWebConfig().iap) {
          uiHandler.removeCallbacksAndMessages(null)
          delayHandler.removeCallbacksAndMessages(null)
          val navigator = SingleActivity.navigator

          navigator.goBackBefore(navigator.currentScreen())
        } else {
          view?.showSignedOut()
        }

        Analytics.authTracker2.setState(AuthLevel.UNAUTHENTICATED).flush()
        activity.authenticator?.logout { _, url ->
          username = ""
          isLoggedIn = false
          if (getWebConfig().tve) {
            url?.let {
              activity.runOnUiThread {
                logOutWebView.loadUrl(it)
              }
            }
          }
        }

        if (getAdConfig().enabled && getAdConfig().autoDelete.afterLogout) {
          // clear the offline download
          val context = activity.applicationContext
          val offlineMediaPath: String =
            context.filesDir.absolutePath + "/offline"
          val database = FliDbProvider.getDatabase(context)

          val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
          val today = Calendar.getInstance()

          // delete from the queued items and downloaded items db
          database.getQueueDownloads().deleteAllQueueItems()
          database.getMediaItems().deleteAllMediaItems()
          database.getCategories().deleteAll()
          EventBus.publish(DownloadProgress(0, 0, current = 0))
          val file = File(offlineMediaPath)
          // The folder is recreated only if it was absent or deletion succeeded; if the delete
          // fails, the folder is left as it is.
          if (!file.exists() || file.deleteRecursively()) {
            val folder = File(offlineMediaPath)
            if (!folder.exists()) {
              folder.mkdirs()
            }
          }
        }
      }

      activity.showDialog(dialog)
    }
  }

  override fun navigateToSubscribe(userCredentials: UserCredentials) {
    accountScreen?.navigator?.goTo(SubscribeScreen(userCredentials))
  }

  /**
   * The no-argument sign-in opens the provider list, while signInIap opens the sign-in screen.
   */
  override fun signIn() {
    navigateToMvpdList()
  }

  override fun signInIap() {
    navigateToSignIn(false)
  }

  /**
   * Restoring goes through the subscribe flow with the stored credentials: it checks the
   * subscription, then the store's purchases.
   */
  override fun restorePurchases(replace: Boolean) {
    // If there is no activity, authenticator or stored credentials, an empty user and password are
    // used instead.
    val credentials = activity?.authenticator?.credentials() ?: UserCredentials(user = "", password = "")
    if (replace) {
      accountScreen?.navigator?.replace(SubscribeScreen(credentials))
    } else {
      navigateToSubscribe(credentials)
    }
  }

  override fun linkDevice(credentials: UserCredentials?) {
    accountScreen?.navigator?.goTo(SubscribeScreen(credentials))
  }
}

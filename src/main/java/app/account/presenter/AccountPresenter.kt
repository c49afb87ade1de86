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
import app.zenralix.login.MvpdListScreen
import app.zenralix.login.view.LogOutWebView
import app.ui.presenter.BasePresenter
import m.i.a.j
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * With a null activity, signIn and confirmSignOut only record analytics.
 */
class AccountPresenter(
  val activity: BaseActivity?,
  val mvpdRepository: ContentSource?
) : BasePresenter<AccountContract>(activity), AccountPresenterContract {
  var selectedProvider: MvpdProvider? = null
  var accountScreen: AccountScreen? = null
  var username: String = ""
  /**
   * Nullable flags: null matches neither branch in onViewAttached, so the view is left unchanged.
   */
  private var isLoggedIn: Boolean? = false
  private var wasLoggedIn: Boolean? = false
  val uiHandler: Handler = Handler()
  val delayHandler: Handler = Handler()
  var mvpdList: List<MvpdProvider> = emptyList()
  /**
   * Lazy, so the web view is built only when a logout URL first needs loading.
   */
  private val logOutWebView by lazy { LogOutWebView(activity) }

  override fun signIn(credentials: UserCredentials) {
    Analytics.goTo("/Sign In", "Sign In")

    activity?.showLoadingFlag()

    if (activity != null) {
      activity.authenticate(credentials = credentials) { error, isAuthenticated ->
        activity.resetLoadingDialog()
        when {
          // An error takes precedence over isAuthenticated, and a null message is shown as an
          // empty string.
          error != null -> accountScreen?.showAuthError(message = error.message ?: "")
          isAuthenticated == true -> {
            Analytics.getAuthTracker2().trackEvent(AuthLevel.AUTHENTICATED)
            Analytics.getAuthTracker2().flush()
            username = credentials.user
            Analytics.goTo("/Sign In Success", "Sign In")

            // A null fromScreen, or one not listed below, leaves navigation unchanged.
            accountScreen?.let { screen ->
              screen.fromScreen?.let { fromScreen ->
                val navigator = accountScreen?.navigator
                // the back stack description lists the screens separated by ">"
                val historySize = navigator?.c()?.split(">")?.size ?: 0

                when (fromScreen) {
                  "signIn" -> navigator?.c(OptionsScreen())
                  "" -> {
                    navigator?.let {
                      if (it.b() is SignInScreen) {
                        // This is an exact text match; any other description takes the else
                        // branch.
                        if (it.c() == "[SignInScreen]") {
                          accountScreen?.view?.toast(activity.resources.getString(
                            R.string.login_successful
                          ))

                          it.a(HomeNavigation)
                        } else {
                          it.a(it.b())
                        }
                      }
                    }
                  }
                  "paywall" -> if (historySize > 2) {
                    navigator?.a(j.NO_ANIM)
                  }
                }
              }
            }
          }
          // Only an explicit false shows the default error; null with no error shows nothing.
          isAuthenticated == false -> {
            accountScreen?.showAuthError()
          }
        }
      }
    }
  }

  override fun onViewAttached(view: AccountContract) {
    super.onViewAttached(view)
    if (isLoggedIn == true) {
      view.showSignedIn(username)
      // The provider list loads only when signed in: the work runs on io and results arrive on the
      // main thread.
      mvpdRepository?.observeContent()
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribeOn(Schedulers.io())
        ?.subscribe(ListObserver(this))
    } else if (isLoggedIn == false) {
      // Messages are kept if the user had been logged in before.
      if (wasLoggedIn != true) {
        view.clearMessages()
      }
      view.showSignedOut()
    }
  }

  override fun navigateToPaywall() {
    accountScreen?.navigator?.b(PaywallScreen())
  }

  override fun navigateToMvpdList() {
    Analytics.goTo("/Sign In", "Sign In")
    Analytics.goTo("", "Show MVPD List")

    accountScreen?.navigator?.b(MvpdListScreen())
  }

  override fun onViewDetached() {
    // Pending callbacks are dropped so none runs against a detached view.
    uiHandler.removeCallbacksAndMessages(null)
    delayHandler.removeCallbacksAndMessages(null)
  }

  override fun navigateToSignIn(replace: Boolean) {
    if (replace) {
      accountScreen?.navigator?.c(SignInScreen())
    } else {
      accountScreen?.navigator?.b(SignInScreen())
    }
  }

  override fun confirmSignOut(message: String) {
    Analytics.goTo("/Confirm Sign Out", "Confirm Sign Out")
    if (activity != null) {
      val dialog = activity.createDialogWithStyle(R.layout.sign_out_dialog)
      dialog.setTitle(activity.resources.getString(R.string.sign_out))
      dialog.setMessage(message)
      dialog.setPositiveButtonText(activity.resources.getString(R.string.confirm))
      dialog.setNegativeButtonText(activity.resources.getString(R.string.cancel))
      dialog.setPositiveButtonAction {
        // Legacy mode clears pending callbacks before navigating; otherwise the signed-out form is
        // shown in place.
        if (getWebConfig().isLegacyMode()) {
          uiHandler.removeCallbacksAndMessages(null)
          delayHandler.removeCallbacksAndMessages(null)
          val navigator = m.i.a.z.a.x

          navigator.a(navigator.b())
        } else {
          view?.showSignedOut()
        }

        // This is tracked as soon as the user confirms, whatever logout reports.
        Analytics.getAuthTracker2().trackEvent(AuthLevel.UNAUTHENTICATED)
        Analytics.getAuthTracker2().flush()
        activity.getBaseApplication().authRepository?.logout { _, url ->
          m.c.a.f.a0.f.a_5 = null
          // Local state is reset on every logout callback, whatever its first argument.
          username = ""
          isLoggedIn = false
          if (getWebConfig().isSignInView()) {
            url?.let {
              // WebView calls must run on the UI thread.
              activity.runOnUiThread {
                logOutWebView.loadUrl(it)
              }
            }
          }
        }

        // Offline cleanup runs right after logout is requested, not inside its callback.
        if (getAdConfig().isOfflineEnabled() && getAdConfig().offlineSettings.autoDeleteEnabled) {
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
          EventBus.publish(DownloadProgress(0, 0, granted = false))
          val file = File(offlineMediaPath)
          // The folder is recreated empty when missing or fully deleted; if deletion fails it
          // stays as it is.
          if (!file.exists() || file.deleteRecursively()) {
            val folder = File(offlineMediaPath)
            if (!folder.exists()) {
              folder.mkdirs()
            }
          }
        }
      }

      activity.hideLoadingDialog(dialog)
    }
  }

  override fun navigateToSubscribe(userCredentials: UserCredentials) {
    accountScreen?.navigator?.b(SubscribeScreen(userCredentials))
  }
}

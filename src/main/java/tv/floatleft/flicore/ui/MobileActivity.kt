/*
 * Hosts the mobile UI around one navigator rooted at the home screen, and keeps the toolbar in
 * step with it by rebuilding its visibility, navigation icon, logo or title and click handling on
 * every navigation. onCreate sets up the toolbar, the optional cast button with its state
 * listener, and an optional download progress overlay. onResume registers the cast listener and
 * subscribes to screen updates that show the provider logo, and onPause drops that subscription.
 * The toolbar_logo tag carries the logo drawable id, which onNavigate reads to choose between logo
 * and title. setLogoVisible and setToolbarTitle each hide the other.
 */
package tv.floatleft.flicore.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import app.shared.core.R
import app.analytics.Analytics
import app.analytics.event.ChromeCastEvent
import app.cast.CastConstants
import app.config.createDialog
import app.config.getAdConfig
import app.config.getAppInfo
import app.config.getConfig
import app.config.getFeatureConfig
import app.config.getUiConfig
import app.config.getWebConfig
import app.content.model.MvpdProvider
import app.download.progress.DownloadProgressView
import app.ui.CastOverlayRunnable
import app.ui.SearchClickListener
import app.base.BaseActivity
import app.navigation.ScreenType
import app.navigation.options.FinishAffinityAction
import app.navigation.options.RemoveDialogAction
import kotlinx.android.synthetic.main.activity_main.*
import lib.base.common.ext.actionEvent
import lib.base.common.ext.isBarista
import lib.base.common.ext.trackScreenView
import lib.media.common.ui.util.getProviderLogoView
import app.ui.transition.SlideTransition
import com.wealthfront.magellan.ActionBarConfig
import com.wealthfront.magellan.Navigator
import com.wealthfront.magellan.transitions.NoAnimationTransition
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen

class MobileActivity : BaseActivity() {

    /**
     * Removed by the cast state listener on every state other than NO_DEVICES_AVAILABLE, before a
     * new overlay runnable is posted.
     */
    var introductoryOverlay: IntroductoryOverlay? = null
    /**
     * Created in onResume when web config is enabled and released in onPause, so updates reach the
     * provider icon only while the activity is resumed.
     */
    private var mSubscription: Subscription? = null

    /**
     * Set to the root screen's class name on barista builds, to null on other builds at root, and
     * to the options screen name when options is opened from the navigation icon; onNavigate
     * compares it to pick the back icon.
     */
    private var currentScreenName: String? = null

    /**
     * Only tracks a screen view for each tap on the cast button.
     */
    object CastButtonClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Analytics.trackScreenView("/Cast Button", "Cast Button")
        }
    }

    /**
     * The home screen is the root of the one navigator.
     */
    override fun createNavigator(): Navigator =
        Navigator.withRoot(HomeScreen()).transition(SlideTransition()).build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        toolbar_title.text = resources.getString(R.string.home)

        // getIdentifier returns 0 when no drawable named toolbar_logo exists; storing the id in
        // the tag lets onNavigate fall back to the title when it is 0.
        val resourceId = resources.getIdentifier("toolbar_logo", "drawable", packageName)
        toolbar_logo.setImageResource(resourceId)
        toolbar_logo.tag = resourceId

        if (getUiConfig().searchEnabled) {
            search_icon.setOnClickListener(SearchClickListener)
        }

        if (getFeatureConfig().enabled) {
            media_route_button.visibility = View.VISIBLE
            media_route_button.setOnClickListener(CastButtonClickListener)
            CastButtonFactory.setUpMediaRouteButton(applicationContext, media_route_button)
            // The listener keeps CastConstants.castTitle as "on" or "off" so that analytics fire
            // only on transitions; for example, CONNECTED while "off" sends Connect and sets "on",
            // and a repeated CONNECTED sends nothing.
            castStateListener = CastStateListener { newState ->
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    introductoryOverlay?.remove()
                    // The overlay runnable is posted only when some part of the cast button is
                    // actually visible on screen.
                    if (media_route_button != null && media_route_button.getGlobalVisibleRect(Rect())) {
                        Handler().post(CastOverlayRunnable(this))
                    }
                }
                when (newState) {
                    CastState.NO_DEVICES_AVAILABLE ->
                        CastConstants.castTitle = "off"

                    CastState.NOT_CONNECTED -> {
                        if (CastConstants.castTitle == "on")
                            Analytics.trackEvent(ChromeCastEvent("Disconnect"))
                        CastConstants.castTitle = "off"
                    }
                    CastState.CONNECTED -> {
                        if (CastConstants.castTitle == "off")
                            Analytics.trackEvent(ChromeCastEvent("Connect"))
                        CastConstants.castTitle = "on"
                    }
                    CastState.CONNECTING -> {

                    }
                }
            }

            // The listener is only built here; onResume is what registers it with this context.
            castContext = CastContext.getSharedInstance(this)

            castSession = castContext.sessionManager.currentCastSession

        }

        // Both ad flags must be on; the progress view gets the root container and navigator to
        // work with.
        if (getAdConfig().globalProgressBar && getAdConfig().enabled) {
            val parentView = findViewById<FrameLayout>(R.id.generic_overlay_frame)
            val rootContainer = findViewById<FrameLayout>(R.id.rootContainer)
            parentView.addView(DownloadProgressView(this, rootContainer, navigator))

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var handled = true
        // Only the back key on the home screen, matched by class simple name, with the leave-app
        // prompt enabled, is intercepted; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                getUiConfig().navigationMenu.leaveAppPrompt && navigator.currentScreen().javaClass.simpleName == "HomeScreen") {
            // Ask before leaving the app from the home screen
            val presenter = navigationMenuPresenter
            val dialog = createDialog(presenter.activity)
            dialog.setMessage(presenter.activity?.getString(R.string.close_app_dialog_message, getAppInfo().publisher))
            dialog.setPositiveButtonText(presenter.activity?.resources?.getString(R.string.confirm))
            // Confirming finishes the task through the presenter, while cancelling just removes
            // the dialog.
            dialog.positiveButtonAction = FinishAffinityAction(presenter)
            dialog.setNegativeButtonText(presenter.activity?.resources?.getString(R.string.cancel))
            dialog.negativeButtonAction = RemoveDialogAction(dialog)
            presenter.activity?.showDialog(dialog)
        } else {
            handled = super.onKeyDown(keyCode, event)
        }
        // Stays true when the dialog path runs, so the back press is consumed and the app stays
        // open until the user confirms.
        return handled
    }

    override fun onNewIntent(intent: Intent?) {
        // Copies the new URI into the current intent before onResume runs, so the deep-link check
        // sees the latest link; a null intent clears the data.
        getIntent().data = intent?.data
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // True also when there is no subscription, in which case the safe calls do nothing.
        if (mSubscription?.isUnsubscribed != true) {
            mSubscription?.unsubscribe()
            mSubscription = null
        }
    }

    override fun onResume() {
        super.onResume()
        if (getFeatureConfig().enabled) {
            // Removing first keeps repeated resumes from registering the listener twice; the !!
            // relies on onCreate having set the listener under the same flag.
            castContext.removeCastStateListener(castStateListener!!)
            castContext.addCastStateListener(castStateListener!!)
        }

        if (getWebConfig().enabled) {
            mSubscription = baseApplication.screenSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.immediate())?.subscribe(object : Observer<MvpdProvider?> {
                override fun onCompleted() {}
                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }

                override fun onNext(next: MvpdProvider?) {
                    // A null authenticator counts as not authenticated, which hides the provider
                    // icon.
                    val mvpdProvider = next
                    (authenticator?.isAuthenticated() ?: false).let { authenticated ->
                        if (authenticated) {
                            getProviderLogoView(providers, mvpdProvider, provider_icon, this@MobileActivity)
                        } else {
                            provider_icon.visibility = View.GONE
                        }
                    }
                }
            })
            // Re-emits the current screen so the provider icon refreshes as soon as the activity
            // resumes, without waiting for the next change.
            baseApplication.currentScreen?.let { experience ->
                baseApplication.screenSubject?.onNext(experience)
            }
        }

        if (getConfig().deepLinkingEnabled) {
            val intent = intent
            if (intent != null && intent.data != null) {
                val scheme = intent.data?.scheme
                // Both sides are lowercased, so a scheme "MyApp" matches a deepLinkHost value
                // "myapp"; a match makes the next navigation run without animation.
                if (scheme != null && scheme.isNotEmpty()) {
                    val scheme = scheme.toLowerCase()
                    val hostName = resources.getString(R.string.deepLinkHost).toLowerCase()
                    if (scheme == hostName) {
                        navigator.overrideTransition(NoAnimationTransition())
                    }
                }
            }
        }
    }

    /**
     * Runs on each navigation: first shows or hides the toolbar, then sets root or back icons and
     * logo or title, then rebinds the navigation click handler.
     */
    override fun onNavigate(actionBarConfig: ActionBarConfig) {
        super.onNavigate(actionBarConfig)
        navigator.apply {
            actionBarConfig.let { toolbarState ->
                if (toolbarState.visible()) {
                    // Without animation any running toolbar animation is cancelled and the toolbar
                    // snapped back to y = 0.
                    if (!toolbarState.animated()) {
                        toolbar.animate().cancel()
                        toolbar.y = 0f
                        toolbar.visibility = View.VISIBLE
                    } else {
                        toolbar.visibility = View.VISIBLE
                        toolbar.animate().y(0f).start()
                    }
                } else {
                    if (!toolbarState.animated()) {
                        toolbar.visibility = View.INVISIBLE
                    } else {
                        val tv = TypedValue()
                        // Resolves the theme's action bar size to pixels, or 0 if unresolved, and
                        // slides the toolbar up by that height; visibility is set to GONE right
                        // after the animation starts.
                        val actionBarHeight = if (theme.resolveAttribute(androidx.appcompat.R.attr.actionBarSize, tv, true))
                            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics) else 0
                        toolbar.animate().y(-actionBarHeight.toFloat()).start()
                        toolbar.visibility = View.GONE
                    }
                }
                if (atRoot()) {

                    if (getUiConfig().searchEnabled) {
                        search_icon.visibility = View.VISIBLE
                    }

                    // Barista builds show the logo with no navigation icon at root, while other
                    // builds show the options icon there instead.
                    if (isBarista()) {
                        currentScreenName = currentScreen().javaClass.simpleName

                        val resourceId = resources.getIdentifier("toolbar_logo", "drawable", packageName)
                        toolbar_logo.setImageResource(resourceId)
                        toolbar_logo.tag = resourceId
                        toolbar.navigationIcon = null
                        toolbar.setNavigationContentDescription(null)
                    } else {
                        currentScreenName = null
                        toolbar.setNavigationIcon(R.drawable.navigation_icon)
                        toolbar.navigationIcon?.setTint(ContextCompat.getColor(applicationContext, R.color.navigation_icon_color))
                        toolbar.setNavigationContentDescription(resources.getString(R.string.options_toolbar_title))
                    }

                    // A tag of 0 means no logo drawable was found, so the home title is shown
                    // instead, uppercased by setToolbarTitle.
                    if ((toolbar_logo.tag as Int) != 0) {
                        setLogoVisible(true)
                    } else {
                        setToolbarTitle(true, resources.getString(R.string.home))
                    }
                } else {
                    search_icon.visibility = View.GONE
                    // Screens reached from the options screen get the options-styled back icon.
                    if (currentScreenName == ScreenType.OptionsScreen.name) {
                        toolbar.setNavigationIcon(R.drawable.options_back)
                    } else {
                        toolbar.setNavigationIcon(R.drawable.back)
                    }
                    toolbar.navigationIcon?.setTint(ContextCompat.getColor(applicationContext, R.color.navigation_icon_color))
                    toolbar.setNavigationContentDescription(resources.getString(R.string.back))

                    // Only a Boolean true in the config map shows the logo; any other value shows
                    // the activity title, uppercased.
                    if (getConfig().map["showDetailLogo"] == true) {
                        toolbar_logo.visibility = View.VISIBLE
                    } else {
                        setToolbarTitle(true, title as String)
                    }
                }

                toolbar.setNavigationOnClickListener {
                    // At root, barista builds ignore the tap; other builds open the options
                    // screen, send an "Options Click" event and switch the toolbar to options
                    // styling.
                    if (atRoot()) {
                        if (!isBarista()) {
                            goTo(OptionsScreen())
                            val event = Analytics.actionEvent()
                            event.setAction("Options Click")
                            event.setLabel("")
                            event.send()
                            setToolbarBackground(this@MobileActivity, R.drawable.options_toolbar_background)
                            toolbar.setNavigationIcon(R.drawable.options_back)
                            currentScreenName = ScreenType.OptionsScreen.name
                        }

                    } else {
                        // The current screen gets the first chance to consume back; the navigator
                        // only pops when handleBack returns false.
                        if (!currentScreen().handleBack()) {
                            goBack()
                        }
                    }
                }
            }
        }

    }

    private fun setToolbarBackground(activity: MobileActivity, backgroundId: Int) {
        activity.toolbar.setBackgroundResource(backgroundId)
    }

    /**
     * Showing the logo hides the title; the nested call passes false, so the two methods never
     * recurse into each other.
     */
    fun setLogoVisible(visible: Boolean) {
        if (visible) {
            toolbar_logo.visibility = View.VISIBLE
            setToolbarTitle(false, null)
        } else
            toolbar_logo.visibility = View.GONE
    }

    /**
     * A visible title hides the logo, and a null text keeps the previous title text.
     */
    fun setToolbarTitle(visible: Boolean, text: String?) {
        if (visible) {
            toolbar_title.visibility = View.VISIBLE
            if (text != null) {
                toolbar_title.text = text.toUpperCase()
            }
            setLogoVisible(false)
        } else
            toolbar_title.visibility = View.GONE
    }

}

/*
 * Hosts screen navigation and the chrome around it: a loading dialog, a splash overlay, a
 * navigation menu, a license facade and an overlay dialog slot. onCreate builds these views and
 * binds the menu presenter. onResume starts config-driven work: license and provider observers,
 * re-authentication with stored credentials, ads, live-status polling and offline download
 * processing. It keeps those subscriptions and handler callbacks where onPause can cancel them.
 * Menu selections and navigation errors become screens through createScreen or reflection, and
 * they replace the current screen only when its class name differs. Back presses close an attached
 * dialog first, then a screen overlay, then open the menu, and only then fall back to default back
 * handling.
 */
package app.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.screen.ScreenDefinition
import app.main.App
import app.media.core.R
import app.ads.AdManager
import app.ads.adapter.AdPlaybackAdapter
import app.analytics.Analytics
import app.auth.IAuthenticator
import app.auth.UserCredentials
import app.main.EventBus
import app.config.FLIConfigProvider
import app.config.bind
import app.config.createServiceErrorDialog
import app.config.getAdConfig
import app.config.getAnalyticsConfig
import app.config.getConfig
import app.config.getUiConfig
import app.config.getUserConfig
import app.config.postDelayed
import app.config.unbind
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.ContentCollection
import app.content.model.MvpdProvider
import app.content.model.ContentSource
import app.download.progress.FlagConfig
import app.download.progress.OfflineDownloadManager
import app.ui.ScreenContainer2
import app.ui.SingleActivity
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.systemui.SystemUiVisibilityRequestDelegate
import app.dialog.ui.OverlayDialogPresenter
import app.dialog.ui.OverlayDialogView
import app.navigation.NavigationListener
import app.navigation.menu.MenuView
import app.navigation.ScreenType
import app.navigation.options.OptionsPresenter
import app.splash.SplashOverlay
import app.device.info.DeviceInfo
import app.util.delegate.DelayedDelegate
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.koushikdutta.ion.Ion
import com.wealthfront.magellan.ActionBarConfig
import com.wealthfront.magellan.Screen
import rx.Observer
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.ui.channels.ChannelsScreen
import tv.floatleft.flicore.ui.content.ContentScreen
import tv.floatleft.flicore.ui.custom.dialog.loading.LoadingDialog
import tv.floatleft.flicore.ui.grid.GridScreen
import tv.floatleft.flicore.ui.guide.GuideScreen
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.navigationmenu.view.NavigationMenuListView
import tv.floatleft.flicore.ui.search.SearchScreen
import tv.floatleft.flicore.ui.secondGrid.SecondGridScreen
import tv.floatleft.flicore.ui.secondhomescreen.SecondHomeScreen
import tv.floatleft.flicore.ui.simpleGuide.SimpleGuideScreen
import tv.floatleft.flicore.ui.usermedia.UserMediaScreen

/**
 * Implements both navigation listener interfaces plus the orientation and system UI delegates, so
 * screens can set orientation and system UI flags through this activity.
 */
abstract class BaseActivity : SingleActivity(), com.wealthfront.magellan.NavigationListener, OrientationRequestDelegate, SystemUiVisibilityRequestDelegate, NavigationListener {

    /**
     * Holds the screen-subject observer created in onResume; onPause cancels it, and it is only
     * reassigned when the application's screenSubject is still null.
     */
    private var lifecycleSubscription: Subscription? = null
    /**
     * Collects subscriptions made in onResume and subscribeLiveStatus; clear() on pause
     * unsubscribes them but leaves the container usable for the next resume, which unsubscribe()
     * would not.
     */
    private val resumeSubscriptions = CompositeSubscription()
    /**
     * Last value from the live-status stream, pushed to the home screen on each emission.
     */
    private var liveStatus: BaseContent? = null

    /**
     * Replaced on each emission of the settings content stream when deep linking and license
     * validation are both on; empty until then.
     */
    var providers: List<MvpdProvider> = emptyList()

    enum class CastMode {
        LOCAL, REMOTE
    }

    enum class PlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE
    }

    lateinit var castContext: CastContext
    var castSession: CastSession? = null
    var sessionListener: SessionManagerListener<CastSession>? = null
    var castStateListener: CastStateListener? = null
    var playbackState: PlaybackState? = null
    var cachedLiveStatus: BaseContent? = null
    var castMode: CastMode? = null
    lateinit var overlayView: View

    /**
     * Setting this flag passes the value to DelayedDelegate, whose callback shows or hides the
     * loading dialog view on the UI thread, so callers may set it from any thread.
     */
    var shouldShowLoadingDialog: Boolean by DelayedDelegate(
        { _, _, enabled ->
            runOnUiThread {
                if (enabled) showLoadingDialog() else hideLoadingDialog()
            }
        },
        false,
        100L,
        false,
        100L
    )

    /**
     * Same pattern as the loading flag, toggling the splash overlay between VISIBLE and GONE;
     * onResume sets it true at its start and false again once setup has been started.
     */
    var shouldShowSplashOverlay: Boolean by DelayedDelegate(
        { _, _, enabled ->
            runOnUiThread {
                splashOverlay.visibility = if (enabled) View.VISIBLE else View.GONE
            }
        },
        false,
        100L,
        false,
        100L
    )

    /**
     * Assigned in onCreate; the dialog, back and license methods assume onCreate has already run.
     */
    private lateinit var dialogPresenter: OverlayDialogPresenter

    /**
     * Bound to the activity and attached to the menu view in onCreate only when
     * m.a.c.a.a.isNavigationMenuEnabled() returns true.
     */
    val navigationMenuPresenter by lazy {
        OptionsPresenter(this)
    }

    val splashOverlay by lazy {
        SplashOverlay(this)
    }

    /**
     * Holds an optional container and attacher pair that onBackPressed restores before any other
     * back handling.
     */
    internal val screenOverlayPresenter by lazy {
        ScreenContainer2()
    }

    /**
     * The same object as baseApplication.cacheManager, seen through the IAuthenticator interface.
     */
    val authenticator: IAuthenticator? by lazy {
        baseApplication.cacheManager
    }

    val baseApplication: App
        get() = (application as App)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the inflated layout, and
        // setContentView must come before the findViewById calls that the presenters need.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.magellan_activity)
        dialogPresenter = OverlayDialogPresenter(this, findViewById(R.id.dialog_container))
        // When the menu is disabled, its view stays in the layout but is hidden, and no presenter
        // is bound.
        if(m.a.c.a.a.isNavigationMenuEnabled()){
            bind(this, navigationMenuPresenter)
            navigationMenuPresenter.attachView(findViewById<NavigationMenuListView>(R.id.navigationMenu))
        } else {
            findViewById<NavigationMenuListView>(R.id.navigationMenu).visibility = View.GONE
        }
        // The splash overlay is added to the root container once; from then on only
        // shouldShowSplashOverlay changes its visibility.
        findViewById<ViewGroup>(R.id.rootContainer).addView(splashOverlay)
        resetLoadingDialog()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter binding made in onCreate.
        unbind(navigationMenuPresenter)
    }

    override fun onPause() {
        super.onPause()
        // Stops only the observer; baseApplication.screenSubject stays set, so a later resume does
        // not subscribe again.
        lifecycleSubscription?.unsubscribe()
        // Live polling and the download-queue listener start again on the next resume.
        uiHandler.removeCallbacksAndMessages(null)
        resumeSubscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // The splash overlay covers the setup steps of onResume, and resetSplashOverlay hides it
        // again below.
        showSplashOverlay()

        // Only a resume that finds no shared subject creates one, seeded with the app's current
        // screen value.
        if (getConfig().licenseValidation && baseApplication.screenSubject == null) {
            baseApplication.screenSubject = BehaviorSubject.create(baseApplication.currentScreen)
            lifecycleSubscription = baseApplication.screenSubject
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.immediate())
                ?.subscribe(object : rx.Observer<MvpdProvider?> {

                override fun onNext(activeProvider: MvpdProvider?) {
                    // Null providers are ignored; a non-null one sends the auth tracker's pending
                    // state.
                    if (activeProvider != null) {
                        Analytics.authTracker2.flush()
                    }
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                }
            })
        }

        // Deep linking gates both the provider list and silent re-authentication with stored
        // credentials.
        if (getConfig().deepLinkingEnabled) {
            if (getConfig().licenseValidation) {
                (baseApplication.settings as ContentSource)
                    .observeContent()
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(object : Observer<List<MvpdProvider>> {
                        override fun onNext(list: List<MvpdProvider>) {
                            providers = list
                        }

                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable?) {
                        }
                    })
                    ?.let { resumeSubscriptions.add(it) }
            }

            // Stored credentials, if present, are sent again with a no-op callback, so any failure
            // here, including the Invalid User Credentials error for a blank field, is silent.
            baseApplication.cacheManager?.let { authenticator ->
                authenticator.credentials()?.let { credentials ->
                    authenticate(credentials) { _, _ -> }
                }
            }
        }

        // ADS setup
        if (getUserConfig().enabled) {
            // The video screen plays its cue points' breaks through this controller.
            AdManager.instance = AdPlaybackAdapter(baseApplication)
            // A new adapter replaces the previous instance on every resume while the user config
            // is enabled.
            AdManager.instance?.initialize(this, getUserConfig())
        }

        if (getAnalyticsConfig().videoMonitor.enabled) {
            baseApplication ?: run {
                throw NullPointerException()
            }
        }

        //Live content setup
        if (getConfig().live.enabled) {
            // Starts a poll that reschedules itself; see subscribeLiveStatus.
            subscribeLiveStatus()
        }

        // The shared SystemUiListener forwards visibility changes to the current screen's view.
        window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiListener)

        // Applies the current license flag now, then again on every "license" update from the
        // config manager.
        applyLicenseConfig(getConfig())
        FLIConfigProvider.getConfigManager(applicationContext)
            .addListener("license") { model -> applyLicenseConfig(model) }

        // Hides the splash overlay again now that the resume setup has been started.
        resetSplashOverlay()

        // Handle offline downloads
        if (getAdConfig().enabled) {
            // Processes the download queue once now, and again on each FlagConfig event from the
            // EventBus with a fresh manager each time; the event subscription ends on pause.
            OfflineDownloadManager(applicationContext).processQueue()
            resumeSubscriptions.add(EventBus.observe(FlagConfig::class.java)
                .subscribe { OfflineDownloadManager(applicationContext).processQueue() })
        }

    }

    override fun onNavigate(actionBarConfig: ActionBarConfig) {
        // The menu is refreshed when isMenuAvailable() holds or the UI config enables the
        // navigation menu.
        if(isMenuAvailable() || getUiConfig().navigationMenu.enabled) {
            navigationMenuPresenter.refreshMenu()
        }
        val currentScreen = navigator.currentScreen()
        // views that are not an OrientationRequester get the default orientation
        if(currentScreen.getView() !is OrientationRequester) {
            // This keeps a screen that requests no orientation from inheriting one set by an
            // earlier screen through requestOrientation.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * Maps each menu ScreenType to a new screen; types with no case here, such as
     * SecondHomeScreen, which needs a parameter, throw an Error.
     */
    private fun createScreen(screenType: ScreenType): Screen<*> = when(screenType) {
        ScreenType.HomeScreen -> HomeScreen()
        ScreenType.ContentScreen -> ContentScreen()
        ScreenType.GridScreen -> GridScreen()
        ScreenType.ChannelsScreen -> ChannelsScreen()
        ScreenType.UserMediaScreen -> UserMediaScreen()
        ScreenType.OptionsScreen -> OptionsScreen()
        ScreenType.GuideScreen -> {
            // Pending uiHandler callbacks, including the next live-status poll, are dropped before
            // the guide screen is built, so polling stops until the next resume.
            uiHandler.removeCallbacksAndMessages(null)
            GuideScreen(ContentCollection())
        }
        ScreenType.SearchScreen -> SearchScreen()
        ScreenType.SecondGridScreen -> SecondGridScreen()
        ScreenType.SimpleGuideScreen -> SimpleGuideScreen()
        else -> {
            throw Error("Invalid Screen")
        }
    }

    /**
     * The enum name is compared with the current screen's simple class name, so choosing
     * HomeScreen while a HomeScreen is shown changes nothing; the new screen is still created
     * before that comparison.
     */
    override fun onScreenSelected(screenType: ScreenType) {
        navigator.let { navigator ->
            val currentScreenClassName = navigator.currentScreen().javaClass.simpleName
            val newScreen = createScreen(screenType)
            if (screenType.name != currentScreenClassName) {
                shouldShowLoadingDialog
                navigator.replace(newScreen)
            }
        }
    }

    /**
     * Accepts only SecondHomeScreen, passing params when it is a BaseContent and null otherwise;
     * any other type throws an Error.
     */
    override fun onScreenSelectedWithParams(screenType: ScreenType, params: ContentCell?) {
        navigator.let { navigator ->
            val currentScreenClassName = navigator.currentScreen().javaClass.simpleName
            val newScreen = with(screenType) {
                when (this) {
                    ScreenType.SecondHomeScreen -> SecondHomeScreen(params as? BaseContent)
                    else -> {
                        throw Error("Invalid Option Selected")
                    }
                }
            }
            if (screenType.name != currentScreenClassName) {
                shouldShowLoadingDialog
                navigator.replace(newScreen)
            }
        }
    }

    /**
     * Resolves a definition in two stages: first as a ScreenType name, then, if that throws an
     * Exception, as a fully qualified class name loaded by reflection.
     */
    override fun onNavigationError(definition: ScreenDefinition) {
        navigator.let { navigator ->

            val currentScreenClassName = navigator.currentScreen().javaClass.simpleName
            val currentScreenFullName = navigator.currentScreen().javaClass.name

            try {

                // valueOf throws IllegalArgumentException for a name that is not in ScreenType,
                // which moves control to the catch block below.
                val screenType = ScreenType.valueOf(definition.screenClass)
                // SecondHomeScreen is built here with no content because createScreen has no case
                // for it.
                val newScreen = if (screenType == ScreenType.SecondHomeScreen) SecondHomeScreen(null) else createScreen(screenType)
                if (screenType.name != currentScreenClassName) {
                    shouldShowLoadingDialog
                    navigator.replace(newScreen)
                }

            } catch (e: Exception) {

                // This path compares the full class name, because screenClass is treated as a
                // qualified name here.
                if(definition.screenClass != currentScreenFullName) {
                    shouldShowLoadingDialog
                    try {
                        // newInstance needs an accessible no-argument constructor; any exception
                        // from loading or constructing is caught and logged below.
                        val clazz = Class.forName(definition.screenClass)
                        val newScreen = clazz.newInstance() as? Screen<*>
                        // A class that is not a Screen is dropped without logging; a missing or
                        // non-instantiable class is only logged.
                        if (newScreen != null) {
                            navigator.replace(newScreen)
                        }
                    } catch (e: Exception) {
                        Log.w("BridgeNavigator", "$definition does not exist")
                    }
                }
            }
        }
    }

    override fun requestOrientation(orientation: Int) {
        requestedOrientation = orientation
    }

    /**
     * A handler on the looper of the thread that builds the activity; it carries the live-status
     * poll and is emptied on pause and when the guide screen is created.
     */
    private val uiHandler = Handler()

    /**
     * The menu is available only at the navigator's root, while the menu view does not have focus
     * and the device supports a menu.
     */
    private fun isMenuAvailable(): Boolean = m.a.c.a.a.isNavigationMenuEnabled() &&
            navigator.atRoot() && !findViewById<NavigationMenuListView>(R.id.navigationMenu).hasFocus() && DeviceInfo.isMenuSupported(this)

    /**
     * Rebuilds the menu list as a vertical staggered grid with one span per option, so three
     * options give three columns in one row; an empty list only refreshes the existing adapter.
     */
    fun showNavigationOptions(options: List<Map.Entry<String, FLIConfigModel.MenuItem>>) {
        if(m.a.c.a.a.isNavigationMenuEnabled()) {
            findViewById<NavigationMenuListView>(R.id.navigationMenu).apply {
                if (options.size > 0) findViewById<RecyclerView>(R.id.navigationMenuList)
                    .layoutManager = StaggeredGridLayoutManager(options.size, StaggeredGridLayoutManager.VERTICAL)
                adapter?.notifyDataSetChanged()

                if (options.size > 0) {
                    navigationMenuItems = ArrayList(options)
                    findViewById<RecyclerView>(R.id.navigationMenuList)
                        .layoutManager = StaggeredGridLayoutManager(options.size, StaggeredGridLayoutManager.VERTICAL)
                    adapter = NavigationMenuListView.NavigationAdapter(context, navigationMenuItems, presenter)
                    findViewById<RecyclerView>(R.id.navigationMenuList).adapter = adapter
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Ion loads the image from url asynchronously into the toolbar logo view.
     */
    fun loadLogo(url: String) {
        Ion.with(findViewById<ImageView>(R.id.toolbar_logo))
                .load(url) }

    /**
     * Rejects a user or password that is empty or only whitespace.
     */
    private fun areCredentialsValid(credentials: UserCredentials): Boolean {
        return !credentials.user.isBlank() && !credentials.password.isBlank()
    }

    /**
     * With no cacheManager the callback is never called; with blank credentials it receives an
     * Error and a null result.
     */
    fun authenticate(credentials: UserCredentials, callback: ((Throwable?, Boolean?) -> Unit)?) {
        if (areCredentialsValid(credentials)) {
            baseApplication.cacheManager?.authenticate(credentials.user, credentials.password) { error, success ->
                callback?.invoke(error, success)
            }
        } else {
            callback?.invoke(Error("Invalid User Credentials"), null)
        }
    }

    /**
     * Passes the purchase and product details to the cache manager; as in authenticate, a null
     * cacheManager means the callback is never called.
     */
    fun verifyPurchase(purchase: Purchase, products: List<SkuDetails>,
                       callback: ((Throwable?, Boolean?) -> Unit)?) {
        baseApplication.cacheManager?.verifyGoogleBillingPurchase(purchase, products) { error, success ->
            callback?.invoke(error, success)
        }
    }

    /**
     * When licenseValidation is false, this shows the facade and an error dialog; when it is true,
     * it removes both the dialog and the facade.
     */
    fun applyLicenseConfig(model: FLIConfigModel) {
        if (!model.licenseValidation) {
            //show screen error
            resetLoadingDialog()
            findViewById<View>(R.id.license_facade)?.visibility = View.VISIBLE

            // The live config is checked when the button or dismiss fires, so a license update
            // that arrives while the dialog is open keeps the app running.
            val finish = {
                if (!getConfig().licenseValidation) {
                    finishAffinity()
                }
            }

            createServiceErrorDialog((this@BaseActivity)).apply {
                setPositiveButtonText(resources.getString(R.string.error_ok))
                positiveButtonAction = finish
                dismissAction = finish
                showDialog(this)
            }
        } else {
            // Detaches whatever dialog is attached, not only the license error dialog.
            dialogPresenter.detachView()
            findViewById<View>(R.id.license_facade)?.visibility = View.GONE
        }
    }

    fun showDialog(dialog: OverlayDialogView) {
        // The attached view is what onBackPressed later finds through dialogPresenter.dialogView.
        dialogPresenter.attachView(dialog)
    }

    fun resetLoadingDialog() {
        // Goes through the delayed flag, unlike hideLoadingDialog, which hides the view directly.
        shouldShowLoadingDialog = false
    }

    fun hideLoadingDialog() {
        findViewById<LoadingDialog>(R.id.loading_dialog).visibility = View.GONE
    }

    /**
     * Puts the given dialog in the loading dialog's place.
     */
    fun hideLoadingDialog(dialog: OverlayDialogView) {
        hideLoadingDialog()
        showDialog(dialog)
    }

    fun showLoadingDialog() {
        findViewById<LoadingDialog>(R.id.loading_dialog).visibility = View.VISIBLE
    }

    fun hideNavigationMenu() {
        findViewById<NavigationMenuListView>(R.id.navigationMenu).visibility = View.GONE
    }

    fun resetSplashOverlay() {
        shouldShowSplashOverlay = false
    }

    fun showLoadingFlag() {
        shouldShowLoadingDialog = true
    }

    private fun showSplashOverlay() {
        shouldShowSplashOverlay = true
    }

    /**
     * Each run subscribes to the settings cells stream again, adding another entry to
     * resumeSubscriptions, and then schedules the next run after the configured live interval.
     */
    private fun subscribeLiveStatus() {
        baseApplication.settings?.loadCells()?.let { observable ->
            resumeSubscriptions.add(observable
                    .observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(object : Observer<BaseContent?> {
                        override fun onNext(value: BaseContent?) {
                            // Only the home screen shows the live status.
                            liveStatus = value
                            (navigator.currentScreen() as? HomeScreen)?.liveStatus = liveStatus
                            // A null status counts as not live, which collapses the menu.
                            val isLive = liveStatus?.isLive ?: false
                            (navigationMenuPresenter.view as? MenuView)?.setExpanded(isLive)
                        }

                        override fun onError(e: Throwable?) {
                            //Optional callback
                        }

                        override fun onCompleted() {
                            //Optional callback
                        }
                    }))
        }

        // This reschedules itself every interval until uiHandler's callbacks are removed on pause.
        uiHandler.postDelayed(getConfig().live.interval) {
            subscribeLiveStatus()
        }
    }

    override fun requestSystemUiVisibility(flags: Int) {
        // Replaces all current flags with the given value rather than merging them.
        window.decorView.systemUiVisibility = flags
    }

    override fun onBackPressed() {
        // Back closes one layer at a time: an attached dialog, then a pending screen overlay,
        // which is re-attached to its container and cleared, then the menu when it is available,
        // and only then default back handling.
        val nav = dialogPresenter.dialogView
        if (nav != null) {
            dialogPresenter.detachView()
        }else if ((screenOverlayPresenter.attacher != null)) {
            screenOverlayPresenter.container?.let { screenOverlayPresenter.attacher?.attach(it) }
            screenOverlayPresenter.attacher = null
        } else if(isMenuAvailable()) {
           // At the root, back opens the menu instead of leaving the activity.
           navigationMenuPresenter.shouldShowMenu = true
        } else {
            super.onBackPressed()
        }
    }
}

/*
 * Application class that builds app-wide state in onCreate. It loads the config and passes it to
 * the registered listeners, registers the analytics bridges and sets their dry-run flags, and
 * wires up the resume manager, content repository and authenticator. It also records install and
 * update events. Visibility callbacks arrive through AppVisibility and go to a VisibilityListener,
 * which reads settings and analyticsTracker back from here. The order in onCreate matters:
 * trackers must exist before applyConfig walks them.
 */
package app.main

import android.net.Uri
import app.analytics.Analytics
import app.analytics.bridge.GoogleAnalyticsBridge
import app.analytics.event.AppEvent
import app.auth.IAuthenticator
import app.config.FLIConfigProvider
import app.config.getProgressRepository
import app.content.model.ContentService
import app.content.model.MvpdProvider
import app.device.info.AppVisibility
import app.device.info.DeviceInfo
import app.http.db.FliDbProvider
import app.prefs.AppPreferences
import app.resume.manager.ResumeManager
import app.resume.source.PrefsResumeDataSource
import app.resume.source.ResumeRefreshEvent
import app.solvelor.guide.GuideMapper
import app.solvelor.guide.SolvelorContentRepository
import app.tracking.appsflyer.AppsFlyerBridge
import app.ui.view.ViewFinder
import androidx.multidex.MultiDexApplication
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.koushikdutta.ion.Ion
import rx.subjects.BehaviorSubject
import tv.floatleft.flicast.solvelor.auth.AdobeAuthenticator
import tv.floatleft.flicast.solvelor.data.jw.datasources.JwDataStore
import tv.floatleft.flicore.config.FLIConfigModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor the
 * platform needs to create the Application.
 */
class App(
    private val applicationVisibilityListener: VisibilityListener = VisibilityListener()
) : MultiDexApplication(), AppVisibility.AppVisibilityListener {

    /**
     * Content repository assigned in onCreate; it is null before that, which is why
     * VisibilityListener reads it with ?..
     */
    var settings: ContentService? = null
    /**
     * Holds the ResumeManager that onCreate builds from the resume-position and series prefs;
     * CellStateListener reads its entries.
     */
    var analyticsTracker: ResumeManager? = null
    var cacheManager: IAuthenticator? = null

    var currentScreen: MvpdProvider? = null
    var screenSubject: BehaviorSubject<MvpdProvider>? = null
    var lastUri: Uri? = null

    val cellStateUpdater: ViewFinder by lazy(CellStateUpdaterProvider)

    val cookieJar: PersistentCookieJar by lazy(CookieJarFactory(this))

    /**
     * Result of the last online check; it stays true until onCreate or checkNetworkAvailable
     * updates it.
     */
    var networkAvailable = true

    fun checkNetworkAvailable(): Boolean {
        networkAvailable = DeviceInfo.isOnline(applicationContext)
        return networkAvailable
    }

    override fun onCreate() {

        super.onCreate()

        networkAvailable = DeviceInfo.isOnline(applicationContext)

        val configManager = FLIConfigProvider.getConfigManager(applicationContext)

        configManager.loadConfig(configManager.initialConfig)

        val initialConfigMessage = "Initial config = ${configManager.config}"

        // Calls each listener registered so far with the loaded config; AnalyticsConfigListener is
        // added further down, so it is not among them.
        configManager.refreshScheduler.apply {
            // can listen for config changes to update state here
            listeners.forEach {
                it.value.invoke(configManager.config)
            }
        }

        // Must come before the callbacks are registered, since VisibilityListener reads this
        // lateinit context on every visibility change.
        applicationVisibilityListener.applicationContext = this
        registerActivityLifecycleCallbacks(AppVisibility.ActivityVisibilityCallbacks(this))

        val config = FLIConfigProvider.activeConfig

        var tracker: GoogleAnalyticsBridge? = null

        config.analytics.providers.google.let { google ->
            google.accounts.filter { it.enabled }.map { it.id }.let { trackingIds ->
                val trackingMessage = "Initializing Contoso Google Analytics with tracking IDs $trackingIds"

                // The bridge is built and registered under "flicast_ga" even when no account is
                // enabled, so AnalyticsConfigListener can fill in its IDs later.
                tracker = GoogleAnalyticsBridge(trackingIds, config.appInfo.publisher)
                Analytics.trackers["flicast_ga"] = tracker!!

            }
        }

        // AppsFlyer, the config's custom provider, is registered only where the config enables it.
        if (config.analytics.providers.customProvider.enabled) Analytics.trackers["appsflyer"] = AppsFlyerBridge(this, this)

        // Runs after the trackers are registered, because applyConfig only touches entries already
        // in Analytics.trackers.
        applyConfig(FLIConfigProvider.activeConfig)
        FLIConfigProvider.getConfigManager(applicationContext).addListener("analytics_dry_run", AnalyticsConfigListener(this))

        // All prefs sources that should be managed by the resume manager
        PrefsResumeDataSource(
            AppPreferences.get(this).resumePositionPrefs,
            AppPreferences.get(this).seriesPrefs
        ).let {
            analyticsTracker = ResumeManager(it)
        }


        run {

            val directory = "${applicationContext.filesDir.absolutePath}/$OFFLINE_PATH"

            val db = FliDbProvider.getDatabase(applicationContext)

            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

            val currentClockTime = Calendar.getInstance()


            // Makes sure the offline directory exists under filesDir; mkdirs also creates any
            // missing parent directories.
            File(directory).run {
                if (!exists()) {
                    mkdirs()
                }
            }

        }


        // The content source and the sign-in repository that the screens reach through the app.
        settings = SolvelorContentRepository(this, JwDataStore(this, FLIConfigProvider.activeConfig.api), GuideMapper(this))
        cacheManager = AdobeAuthenticator(this)

        EventBus.observe(eventType = ResumeRefreshEvent::class.java).subscribe(CellStateListener(this))

        Ion.getDefault(this).configure().responseCache.apply {
            // 100 * 1024 * 1024 = 104,857,600 bytes, a 100 MiB cap on Ion's response file cache.
            fileCache.setMaxSize(100L * 1024 * 1024)
        }

        val appTracker = Analytics.appTracker

        AppPreferences.get(applicationContext).appVersionPrefs.apply {

            val currentVersion = getProgressRepository().versionCode
            // A missing key yields 0, which marks a first install. For example, stored 0 and
            // current 42 tracks Install, stored 41 tracks Update, and an equal or lower current
            // version tracks nothing.
            val previousVersion = getInt("app_previous_version_code", 0)

            if (currentVersion > previousVersion) {
                if (previousVersion == 0) {
                    // new Install
                    appTracker.trackType(type = AppEvent.Type.Install)
                } else {
                    // app has only incremented so far , so this is an update.
                    appTracker.trackType(type = AppEvent.Type.Update)
                }

                // Written only when the version rises, so each new version fires its event once.
                edit().putInt("app_previous_version_code", currentVersion).apply()
            }
        }

    }

    override fun setVisibility(appVisibility: AppVisibility) {
        applicationVisibilityListener.setVisibility(appVisibility)
    }

    /**
     * For each registered tracker, looks for a Google account whose tag equals the tracker key,
     * ignoring case. If one is found, it copies the config's dryRun flag; trackers with no
     * matching account keep their current flag.
     */
    fun applyConfig(config: FLIConfigModel) {
        Analytics.trackers.forEach {

            val key = it.key
            val tracker = it.value
            // Google
            config.analytics.providers.google.accounts.firstOrNull {
                key.equals(it.tag, ignoreCase = true)
            }?.let { account ->
                tracker.dryRun = config.analytics.dryRun
            }

        }

    }

    companion object {

        const val OFFLINE_PATH = "offline"

    }

    override fun onForeground() {
        applicationVisibilityListener.onForeground()
    }

    override fun onBackground() {
        applicationVisibilityListener.onBackground()
    }

    init {
        EventBus
    }

}

package app.config

import android.content.Context
import app.main.StringIds
import app.device.info.InstallationInfo
import app.device.info.SingletonHolder
import m.b.a.a.b.v
import m.b.a.a.b.w
import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Config lifecycle management class that handles loading the internal configuration and
 * loading external configuration.
 */
class FLIConfigManager(private val context: Context) {

    /**
     * Reference to the currently active config. Starts as the internal app config.
     */
    var config: FLIConfigModel

    /**
     * Not set here; reading before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var externalConfig: Map<String, Any>

    lateinit var externalConfigPath: String

    private val installationInfo: InstallationInfo by lazy { InstallationInfo(context) }

    private val scheduler: ConfigRefreshScheduler = ConfigRefreshScheduler()

    /**
     * Read from resources when the manager is constructed, not on first use.
     */
    private val fallbackConfigUrl = context.getString(StringIds.flicore_fallback_config_url)

    private val logTag = "FLIConfigManager"

    /**
     * Holds the single manager instance.
     */
    companion object : SingletonHolder<FLIConfigManager, Context>(ConfigManagerFactory) {

        private const val internalConfigPath = "config/release.json"

    }


    /**
     * Thrown when a config can't be loaded.
     */
    class ConfigLoadException(override val message: String) : Exception()

    /**
     * The internal config, read from the app assets and parsed from json.
     */
    private val internalConfig by lazy {
        /**
         * Any read failure is rethrown as ConfigLoadException naming the asset path; the original
         * cause is dropped.
         */
        val configContent = try {
            readAssetText(context, internalConfigPath)
        } catch (e: Exception) {
            throw ConfigLoadException("Internal config missing at path $internalConfigPath")
        }
        parseJson(configContent)
    }

    /**
     * Initialize internal config
     */
    init {
        // Initializers run in declaration order: this reads the lazy internal config during
        // construction, before configLoadLogger is assigned.
        this.config = FLIConfigModel(context.assets, internalConfig, installationInfo)
        // Publishes the internal config so FLIConfigProvider.activeConfig works from construction
        // onward.
        FLIConfigProvider.config = config
    }

    private val configLoadLogger = ConfigLoadLogger(this)

    /**
     * Add listener to receive callback whenever an external config is loaded by the manager.
     */
    fun addListener(name: String, callback: (FLIConfigModel) -> Unit) {
        // Listeners are keyed by name; reusing a name replaces the earlier callback.
        scheduler.listeners[name] = callback
    }

    /**
     * Load the external config, invoking [callback] with the result.
     * This load is also set as the next refresh task.
     */
    fun load(callback: (m.b.a.b.b<FLIConfigModel, out Exception>) -> Unit) {
        //before preparing and parsing this config, set the next refresh to trigger loading from this method again
        scheduler.refreshTask = Runnable {
            load(callback)
        }
        //external config url from the active config, with its placeholders filled in
        val configUrl = config.externalConfigUrl
        // Placeholders are filled before lowercasing, so substituted values end up lowercase too;
        // the !! throws if normalizeUrl returns null.
        val path = configUrl
            .replace("__publisher__", getAppInfo().publisher)
            .replace("__platform__", getBuildInfo().platform2)
            .replace("__version__", getBuildInfo().appVersion2).toLowerCase().normalizeUrl()!!

        fetchConfig(path, callback = callback)

    }

    private fun fetchConfig(
        path: String, timeout: Int = 2000, callback: (m.b.a.b.b<FLIConfigModel, out Exception>) -> Unit
    ) {
        val request = m.b.a.a.a.b_3.a(v.GET, path, null)
        request.s = timeout
        w.a(request, null, ExternalConfigLoader(this, path, callback), 1)
    }

}

package app.config

import android.content.Context
import app.main.StringIds
import app.device.info.InstallationInfo
import app.device.info.SingletonHolder
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Config lifecycle management class that handles loading the internal configuration and
 * loading external configuration.
 */
class FLIConfigManager(internal val context: Context) {

    /**
     * Reference to the currently active config. Starts as the internal app config.
     */
    var config: FLIConfigModel

    /**
     * The config built from the bundled asset.
     */
    val initialConfig: FLIConfigModel

    /**
     * The last external config read, or null when the last reply could not be used.
     */
    var externalConfig: Map<String, Any>? = null

    /**
     * The last external config URL that answered with a usable config.
     */
    var lastWorkingUrl: String? = null

    lateinit var externalConfigPath: String

    internal val installationInfo: InstallationInfo by lazy { InstallationInfo(context) }

    internal val refreshScheduler: ConfigRefreshScheduler = ConfigRefreshScheduler()

    /**
     * Read from resources when the manager is constructed, not on first use.
     */
    internal val fallbackConfigUrl = context.getString(StringIds.flicore_fallback_config_url)

    internal val logTag = "FLIConfigManager"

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
    internal val internalConfig by lazy {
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
        initialConfig = config
        // Publishes the internal config so FLIConfigProvider.activeConfig works from construction
        // onward.
        FLIConfigProvider.config = config
    }

    private val configLoadLogger = ConfigLoadLogger(this)

    /**
     * Load the external config named by [base], logging the result.
     */
    fun loadConfig(base: FLIConfigModel) = load(configLoadLogger, base)

    /**
     * Add listener to receive callback whenever an external config is loaded by the manager.
     */
    fun addListener(name: String, callback: (FLIConfigModel) -> Unit) {
        // Listeners are keyed by name; reusing a name replaces the earlier callback.
        refreshScheduler.listeners[name] = callback
    }

    /**
     * Load the external config, invoking [callback] with the result.
     * This load is also set as the next refresh task.
     */
    fun load(callback: (Result<FLIConfigModel, Exception>) -> Unit, base: FLIConfigModel = config) {
        //before preparing and parsing this config, set the next refresh to trigger loading from this method again
        refreshScheduler.refreshTask = Runnable {
            load(callback)
        }
        //external config url from the given config, with its placeholders filled in
        val configUrl = base.externalConfigUrl
        // Placeholders are filled before lowercasing, so substituted values end up lowercase too;
        // the !! throws if normalizeUrl returns null.
        val path = configUrl
            .replace("__publisher__", getAppInfo().publisher)
            .replace("__platform__", getProgressRepository().platform)
            .replace("__version__", getProgressRepository().appVersion).toLowerCase().urlEncode!!

        loadExternalConfig(path, done = callback)

    }

    fun loadExternalConfig(
        path: String, timeout: Int = 2000, done: (Result<FLIConfigModel, Exception>) -> Unit
    ) {
        Fuel.request(Method.GET, path).timeout(timeout).responseString(ExternalConfigLoader(this, path, done))
    }

}

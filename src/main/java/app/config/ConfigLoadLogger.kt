/*
 * Completion callback for config loads: logs the merged config at debug level, or the failure's
 * message at error level, under the manager's log tag.
 */
package app.config

import android.util.Log
import com.github.kittinunf.result.Result
import tv.floatleft.flicore.config.FLIConfigModel

internal class ConfigLoadLogger(
    private val manager: FLIConfigManager
) : (Result<FLIConfigModel, Exception>) -> Unit {
    override fun invoke(result: Result<FLIConfigModel, Exception>) {
        val (config, error) = result
        config?.let { Log.d(manager.logTag, "MERGED CONFIG = $it") }
        error?.let { Log.e(manager.logTag, "ERROR LOADING EXTERNAL CONFIG: ${it.message}") }
    }
}

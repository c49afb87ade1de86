/*
 * Process-wide holder of the active config, the schema map in use and the shared config manager.
 */
package app.config

import android.content.Context
import tv.floatleft.flicore.config.FLIConfigModel

object FLIConfigProvider {
    var config: FLIConfigModel? = null

    var activeConfig: FLIConfigModel
        get() {
            // Reading this before any config is set throws an Error instead of returning null.
            return config ?: throw Error("Attempt to access FLIConfig before initialization.")
        }
        set(value) {
            config = value
        }

    /**
     * Prefers the 1.0 schemas, falling back to those under the map's last key.
     */
    val schemas: Map<String, Any?> =
        ConfigSchemas.schemas[
            "1.0"
        ]
            ?: ConfigSchemas.schemas[ConfigSchemas.schemas.lastKey()]
            ?: throw Error(
                "No FLIConfig schemas defined."
            )

    fun getConfigManager(context: Context): FLIConfigManager {
        return FLIConfigManager.get(context)
    }
}

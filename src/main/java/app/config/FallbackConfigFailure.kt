package app.config

import app.config.FLIConfigManager.ConfigLoadException

/**
 * Throw [ConfigLoadException] when no fallback external config works.
 *
 */
object FallbackConfigFailure : () -> Unit {
    /**
     * Always throws, so a caller must expect an exception instead.
     */
    override fun invoke() {
        throw ConfigLoadException("No working fallback external config found.")
    }
}

package app.config

/**
 * Throw error when the json from [path] can't be parsed.
 *
 */
class UnparsableConfigFailure(private val path: String) : () -> Unit {
    /**
     * Always throws; the message names the path that failed to parse.
     */
    override fun invoke() {
        throw FLIConfigManager.ConfigLoadException("Unable to parse json from $path")
    }
}

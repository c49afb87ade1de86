package app.config

/**
 * Failure when the json from [path] can't be parsed.
 *
 */
class UnparsableConfigFailure(private val path: String) : Exception("Unable to parse json from $path")

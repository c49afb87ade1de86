package app.config

/**
 * Failure when no fallback external config works.
 *
 */
object FallbackConfigFailure : Exception("No working fallback external config found.")

package app.download.progress

/**
 * enabled is a plain constructor parameter, not a property, so it is not stored.
 */
class FlagConfig(enabled: Boolean) {

}

package app.download.progress

/**
 * Published when items were queued, so that the queue is processed again.
 */
class FlagConfig(val enabled: Boolean) {

}

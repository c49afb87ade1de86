package app.guide

/**
 * Whatever starts the live stream when PlayContentAction runs.
 */
interface PlaybackHost {
    fun playContent()
}

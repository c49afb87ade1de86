/*
 * Forwards to the playback host's playContent, so that call can be passed wherever a () -> Unit is
 * expected.
 */
package app.guide

class PlayContentAction(private val outer: PlaybackHost) : () -> Unit {
    override fun invoke() {
        outer.playContent()
    }
}

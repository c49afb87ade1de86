/*
 * Closes the screen of the given VideoView when invoked as a function.
 */
package app.player.ads

internal class CloseScreenAction(val videoView: VideoView) : Function0<Unit> {

        override fun invoke() {
            videoView.getScreen().close()
        }
    }

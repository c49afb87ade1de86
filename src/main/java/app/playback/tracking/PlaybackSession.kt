/*
 * Gives each playback session a random UUID string as its identifier.
 */
package app.playback.tracking

import java.util.UUID

class PlaybackSession {
    var sessionId: String = ""
    init {
        sessionId = UUID.randomUUID().toString()
    }
}

package app.search.presenter

import app.content.model.ResumePosition

/**
 * Adapts a callback taking a resume position into a callback taking the position value.
 */
class DurationCallbackAdapter(
    private val callback: (Throwable?, Long) -> Unit
) : (Throwable?, ResumePosition?) -> Unit {
    /**
     * Invoke callback with the given position, if provided, or else a value of zero.
     * */
    override fun invoke(error: Throwable?, resumePosition: ResumePosition?) {
        val duration = resumePosition?.position ?: 0L
        // The incoming error is never forwarded; the callback always receives null as its error.
        callback(null, duration)
    }
}

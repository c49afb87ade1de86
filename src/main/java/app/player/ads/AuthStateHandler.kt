package app.player.ads

/**
 * Ignores error and result; applies the chosen captions state to the player.
 */
class AuthStateHandler(private val presenter: PlayRequestEvent, private val state: Boolean) : (Throwable?, Boolean?) -> Unit {
    override fun invoke(error: Throwable?, result: Boolean?) {
        presenter.updateCaptionsState(state)
    }
}

package app.player.ads

/**
 * Ignores error and result; only passes the fixed state to setLoadingState.
 */
class AuthStateHandler(private val presenter: PlayRequestEvent, private val state: Boolean) : (Throwable?, Boolean?) -> Unit {
    override fun invoke(error: Throwable?, result: Boolean?) {
        presenter.setLoadingState(state)
    }
}

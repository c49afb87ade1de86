package app.player.ads

/**
 * The auth error's button on content that needs sign-in: sends the viewer to sign in, above
 * the video screen, which authorizes again when it is shown next.
 */
class DeviceLinkingAction(private val presenter: PlayRequestEvent) : () -> Unit {
    override fun invoke() {
        m.a.c.a.a.showSignIn(presenter.navigator)
    }
}

/*
 * Builds a new MediaPresenter on each call from the presenter's activity, authenticator,
 * resume-position and content repositories, and current content.
 */
package app.player.ads

import app.captions.MediaPresenter
import app.config.authenticator
import app.config.baseActivity
import app.config.contentRepository
import app.config.resumePositionRepository

class InteractorProvider(private val presenter: PlayRequestEvent) : () -> MediaPresenter {
    override fun invoke(): MediaPresenter {
        return MediaPresenter(presenter.activity, presenter.authenticator, presenter.resumePositionRepository, presenter.contentRepository, presenter.content)
    }
}

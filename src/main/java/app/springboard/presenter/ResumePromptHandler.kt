/*
 * Handles a resume-position lookup: it stores the position on the presenter and either asks the
 * user through a resume dialog or plays the content directly.
 */
package app.springboard.presenter

import app.config.createResumeDialog
import app.content.model.BaseContent
import app.main.StringIds

class ResumePromptHandler(val presenter: SeriesSpringboardPresenter2, val content: BaseContent):
    Function2<Throwable?, Long?, Unit> {
    override fun invoke(e: Throwable?, l: Long?) {
        // A null position, including the error case, counts as 0; the error itself is otherwise
        // ignored.
        presenter.resumeTime = l ?: 0
        if(presenter.resumeTime > 0) {
            presenter.view3?.let { view ->
                var callbackAction1 = PlaybackResultHandler(this)
                // Without a navigator no dialog is shown and nothing plays.
                view.navigator?.let {
                    val resumeDialog = createResumeDialog(it)
                    resumeDialog.setPositiveButtonText(view.app?.resources?.getString(StringIds.resume_confirm))
                    // Both buttons wrap the same PlaybackResultHandler, so either choice is
                    // delivered through one handler.
                    resumeDialog.positiveButtonAction = TrueCallbackAction(callbackAction1)
                    resumeDialog.setNegativeButtonText(view.app?.resources?.getString(StringIds.resume_cancel))
                    resumeDialog.negativeButtonAction = FalseCallbackAction(callbackAction1)
                    it.showDialog(resumeDialog)
                }
            }
        } else {
            presenter.view3?.playItem(this@ResumePromptHandler.content)
        }
    }
}

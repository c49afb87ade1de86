package app.movie.springboard.download

import app.R
import app.config.ConfigManager
import app.content.model.BaseContent
import app.ui.dialog.ErrorDialog

class ResumePositionHandler(

    val owner: MovieDownloadPresenter,
    val content: BaseContent
) : (Throwable?, Long?) -> Unit {

    /**
     * A null position counts as 0 and plays from the start; any positive position first asks the
     * user whether to resume.
     */
    override fun invoke(error: Throwable?, resumePosition: Long?) {
        owner.startTime = (resumePosition ?: 0)
        if (owner.startTime > 0) {
            owner.binding?.let { binding ->
                val listener = ResumeChoiceHandler(this)

                // Without a binding or an activity, no dialog is shown and nothing plays.
                binding.activity?.let {
                    val dialog: ErrorDialog = ConfigManager.createDialog(it)
                    dialog.setTitle(binding.application?.resources?.getString(R.string.resume_confirm))
                    dialog.positiveAction = CallbackTrueAction(listener)
                    dialog.setPositiveButtonText(binding.application?.resources?.getString(R.string.resume_cancel))
                    dialog.negativeAction = CallbackFalseAction(listener)
                    it.showDialog(dialog)
                }
            }
        } else {
            owner.binding?.playContent(content)
        }
    }

}

/*
 * Callback for a loaded resume position: it stores the position on the presenter as startTime,
 * with null counting as zero. A positive position shows a resume dialog whose buttons pass true or
 * false to a ResumeChoiceHandler; zero plays the content at once. Without a bound presenter or its
 * activity nothing is shown or played.
 */
package app.movie.springboard.download

import app.config.createResumeDialog
import app.content.model.BaseContent
import app.dialog.ui.OverlayDialogView

class ResumePositionHandler(

    val owner: MovieDownloadPresenter,
    val content: BaseContent
) : (Throwable?, Long?) -> Unit {

    override fun invoke(error: Throwable?, resumePosition: Long?) {
        owner.startTime = (resumePosition ?: 0)
        if (owner.startTime > 0) {
            owner.binding?.let { binding ->
                val listener = ResumeChoiceHandler(this)

                binding.activity?.let {
                    val dialog: OverlayDialogView = createResumeDialog(it)
                    dialog.positiveButtonAction = CallbackTrueAction(listener)
                    dialog.negativeButtonAction = CallbackFalseAction(listener)
                    it.showDialog(dialog)
                }
            }
        } else {
            owner.binding?.playContent(content)
        }
    }

}

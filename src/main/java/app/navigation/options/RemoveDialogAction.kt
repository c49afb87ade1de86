/*
 * Dismisses the overlay dialog via its presenter; does nothing without one.
 */
package app.navigation.options

import app.dialog.ui.OverlayDialogView

class RemoveDialogAction(private val dialogClose: OverlayDialogView): () -> Unit {

    override fun invoke() {
        dialogClose.presenter?.dismiss()
    }

}

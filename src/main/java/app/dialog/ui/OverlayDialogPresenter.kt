/*
 * Shows one overlay dialog at a time inside the given container. Attaching fills the container
 * with the dialog and makes it visible. Dismissing runs the dialog's dismissAction, empties and
 * hides the container, and forgets the view.
 */
package app.dialog.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import app.main.ViewIds
import app.ui.presenter.BasePresenter
import app.ui.view.PresenterAwareView

class OverlayDialogPresenter(ctx: Context, private val dialogContainer: ViewGroup): BasePresenter<PresenterAwareView<*>>(ctx) {
    var dialogView: OverlayDialogView? = null
        private set
    override fun attachView(view: PresenterAwareView<*>) {
        view as OverlayDialogView
        super.attachView(view)
        // A dialog already shown is removed first, so a new attach replaces it instead of stacking
        // on it; its dismissAction does not run here.
        if(dialogView != null){
            dialogContainer.removeAllViews()
        }
        dialogContainer.visibility = View.VISIBLE
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        this.dialogView = view
        dialogContainer.addView(view)
        view.findViewById<Button>(ViewIds.overlayDialogPositiveButton).requestFocus()
    }

    /**
     * Detaching counts as dismissal, so the dismiss callback still fires.
     */
    override fun onViewDetached() {
        dismiss()
    }

    fun dismiss() {
        dialogView?.dismissAction?.let {
            it.invoke()
        }
        dialogContainer.removeAllViews()
        dialogContainer.visibility = View.GONE
        dialogView = null
    }

}

/*
 * Inflates a dialog layout into a frame and wires its positive and negative buttons to optional
 * callbacks. Chainable setters fill the title, message and button labels, and a null value hides
 * that view. A click runs the matching callback, then asks the attached presenter to dismiss.
 * Dismissing runs dismissAction and removes the view. With no presenter attached, a click only
 * runs the callback.
 */
package app.dialog.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.main.LayoutIds
import app.main.ViewIds
import app.ui.view.PresenterAwareView

open class OverlayDialogView(context: Context,
                             attrs: AttributeSet? = null,
                             defStyle: Int = 0,
                             private val layoutRes: Int = LayoutIds.overlay_dialog):
        FrameLayout(context, attrs, defStyle), PresenterAwareView<OverlayDialogPresenter> {

    override var presenter: OverlayDialogPresenter? = null

    // which: 0 for the positive button, 1 for the negative button
    private class OverlayDialogClickListener(private val which: Int, private val view: OverlayDialogView): View.OnClickListener {
        override fun onClick(clicked: View?) {
            // Values other than 0 and 1 throw; init creates only those two.
            when(which){
                0 -> {
                    view.positiveButtonAction?.invoke()
                }
                1 -> {
                    view.negativeButtonAction?.invoke()
                }
                else -> throw NullPointerException()
            }
            // Dismissal comes after the button action, so the action still runs while the dialog
            // is shown.
            view.presenter?.dismiss()
        }
    }

    var positiveButtonAction: (() -> Unit)? = null
    var negativeButtonAction: (() -> Unit)? = null

    fun setOnPositiveButtonClickListener(action: () -> Unit) {
        positiveButtonAction = action
    }

    fun setOnNegativeButtonClickListener(action: () -> Unit) {
        negativeButtonAction = action
    }
    var dismissAction: (() -> Unit)? = null

    /**
     * A null text sets GONE so the view takes no layout space; any non-null text, even an empty
     * one, makes it visible.
     */
    fun setTextOrHide(v: TextView, text: String?) {
        text?.let {
            v.text = it
            v.visibility = View.VISIBLE
        } ?: run { v.visibility = View.GONE }
    }

    /**
     * Each setter returns this for chaining; for example, setTitle(t).setMessage(null) shows the
     * title and hides the message.
     */
    fun setMessage(message: String?): OverlayDialogView {
        setTextOrHide(findViewById(ViewIds.overlayDialogMessage), message)
        return this
    }

    fun setNegativeButtonText(buttonText: String?): OverlayDialogView {
        setTextOrHide(findViewById(ViewIds.overlayDialogNegativeButton), buttonText)
        return this
    }

    fun setPositiveButtonText(buttonText: String?): OverlayDialogView {
        setTextOrHide(findViewById(ViewIds.overlayDialogPositiveButton), buttonText)
        return this
    }

    fun setTitle(title: String?): OverlayDialogView {
        setTextOrHide(findViewById(ViewIds.overlayDialogTitle), title)
        return this
    }

    init {
        inflate(context, layoutRes, this)
        // The ?. lets a layout that lacks a button skip that listener instead of failing.
        findViewById<Button>(ViewIds.overlayDialogPositiveButton)?.setOnClickListener(OverlayDialogClickListener(0, this))
        findViewById<Button>(ViewIds.overlayDialogNegativeButton)?.setOnClickListener(OverlayDialogClickListener(1, this))

        // Posting defers the focus request to the UI thread's queue, so it runs after construction
        // has finished.
        post {
            findViewById<Button>(ViewIds.overlayDialogPositiveButton)?.requestFocus()
        }
    }
}

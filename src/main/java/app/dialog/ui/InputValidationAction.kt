/*
 * Enables and bolds the dialog's positive button while the typed text has non-whitespace content,
 * and greys out and disables it otherwise.
 */
package app.dialog.ui

import android.graphics.Typeface
import android.widget.Button
import app.main.ViewIds
import rx.functions.Action1

internal class InputValidationAction<T>(private val dialog: TextInputDialog) : Action1<T> {

    override fun call(inputChars: T) {
        // The cast needs the stream to be mapped to String first, as TextInputDialog does; any
        // other element type throws ClassCastException.
        val input = inputChars as String

        if (!input.isBlank()) {
            dialog.findViewById<Button>(ViewIds.overlayDialogPositiveButton).apply {
                isEnabled = true
                typeface = Typeface.DEFAULT_BOLD
                alpha = 1F
            }
        } else dialog.findViewById<Button>(ViewIds.overlayDialogPositiveButton).apply {
            isEnabled = false
            typeface = Typeface.DEFAULT
            alpha = 0.5F
        }
    }
}

/*
 * Overlay dialog with a text field. Every change to the field is mapped to a String and passed to
 * InputValidationAction, so the positive button is enabled only for non-blank input.
 */
package app.dialog.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import app.main.LayoutIds
import app.main.ViewIds
import com.jakewharton.rxbinding.widget.RxTextView

class TextInputDialog(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, layoutRes: Int = LayoutIds.text_input_dialog) :
        OverlayDialogView(ctx, attrs, defStyleAttr, layoutRes) {

    init {
        // A layout without the input field fails at construction.
        val inputText: EditText = findViewById(ViewIds.inputField) ?: throw NullPointerException("view == null")
        RxTextView.textChanges(inputText).map(CharSequenceToString).subscribe(InputValidationAction(this))

    }

}

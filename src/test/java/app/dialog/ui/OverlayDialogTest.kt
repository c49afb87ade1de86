/*
 * Tests OverlayDialogPresenter, which shows dialog views inside a container layout, and the
 * behaviour of those dialogs. A button runs its action while the dialog is still attached. The
 * dialog is then dismissed, which empties the container and hides it. Attaching a new dialog swaps
 * out the shown one without running its dismiss action. TextInputDialog enables its OK button only
 * while the field holds non-blank text.
 */
package app.dialog.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import app.main.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OverlayDialogTest {

    private val context = RuntimeEnvironment.getApplication()
    private val container = RelativeLayout(context)
    /**
     * Dialogs attached through the presenter become children of this container.
     */
    private val presenter = OverlayDialogPresenter(context, container)

    @Test
    fun aButtonRunsItsActionThenDismissesTheDialog() {
        val events = mutableListOf<String>()
        val dialog = OverlayDialogView(context).apply {
            setPositiveButtonText("OK")
            // Recording childCount shows whether the dialog is still in the container when the
            // action runs.
            positiveButtonAction = { events.add("positive, attached=${container.childCount}") }
            dismissAction = { events.add("dismissed") }
        }
        presenter.attachView(dialog)

        dialog.findViewById<Button>(ViewIds.overlayDialogPositiveButton).performClick()

        // The action runs first, with the dialog still attached, and the dismiss action follows.
        assertEquals(listOf("positive, attached=1", "dismissed"), events)
        assertEquals(0, container.childCount)
        // Once the container is empty, it is hidden as well as cleared.
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun aNewDialogReplacesTheShownOneWithoutDismissingIt() {
        var firstDismissed = false
        presenter.attachView(OverlayDialogView(context).apply { dismissAction = { firstDismissed = true } })
        val second = OverlayDialogView(context)

        presenter.attachView(second)

        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) === second)
        // The replaced dialog's dismissAction never runs.
        assertFalse(firstDismissed)
    }

    @Test
    fun theTextDialogAcceptsOnlyNonBlankInput() {
        val dialog = TextInputDialog(context)
        val ok = dialog.findViewById<Button>(ViewIds.overlayDialogPositiveButton)
        val field = dialog.findViewById<EditText>(ViewIds.inputField)

        field.setText("   ")
        // Runs anything the text change posted to the main looper before the button is checked.
        // Spaces alone count as blank.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ok.isEnabled)

        field.setText("name")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ok.isEnabled)
    }
}

/*
 * Checks that ViewFinder.findViewsByResourceName matches views by the name of their id resource
 * and searches below the root's direct children. The two row_item cells sit in a LinearLayout
 * inside root, and both progress bars are returned, the first with R.id.progressBar.
 */
package app.ui.view

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.floatleft.flicore.R

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ViewFinderTest {

    @Test
    fun findsTheResumeProgressBarsOfInflatedCellsByResourceName() {
        val context = RuntimeEnvironment.getApplication()
        val root = FrameLayout(context)
        val inflater = LayoutInflater.from(context)
        val cells = LinearLayout(context)
        root.addView(cells)
        // Inflated without attaching and then added, so each cell gets the layout params of cells.
        cells.addView(inflater.inflate(R.layout.row_item, cells, false))
        cells.addView(inflater.inflate(R.layout.row_item, cells, false))

        val bars = ViewFinder().findViewsByResourceName(root, "progressBar")

        assertEquals(2, bars.size)
        assertEquals(R.id.progressBar, bars[0].id)
    }
}

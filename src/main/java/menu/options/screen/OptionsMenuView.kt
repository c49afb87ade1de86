/*
 * Options screen view that also restyles the host activity's toolbar with the options background
 * when built.
 */
package menu.options.screen

import android.app.Activity
import android.content.Context
import androidx.appcompat.widget.Toolbar
import app.main.DrawableIds
import app.main.ViewIds
import app.navigation.NavigationTag

class OptionsMenuView(ctx: Context, menuDelegate: NavigationTag) : OptionsView(ctx) {
    init {
        // The context must be an Activity or the cast throws. If the layout has no toolbar, the
        // background step is skipped.
        val toolbar: Toolbar? = (super.getContext() as Activity).findViewById(ViewIds.toolbar)
        toolbar?.setBackgroundResource(DrawableIds.options_toolbar_background)
    }
}

/*
 * Extends the Cast expanded controller screen with its own options menu: after the base menu is
 * built, it inflates expanded_controller and binds media_route_menu_item as the Cast button.
 */
package app.cast

import android.view.Menu
import app.MenuIds
import app.main.ViewIds
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

class CastExpandedControllerActivity : ExpandedControllerActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(MenuIds.expanded_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, ViewIds.media_route_menu_item)
        return true
    }
}

/*
 * Callbacks reporting a selected screen, optionally with parameters, or an unresolvable screen
 * definition.
 */
package app.navigation

import app.content.model.ContentCell
import app.screen.ScreenDefinition

interface NavigationListener {
    fun onScreenSelected(screen: ScreenType)
    fun onNavigationError(definition: ScreenDefinition)
    fun onScreenSelectedWithParams(screen: ScreenType, params: ContentCell?)
}

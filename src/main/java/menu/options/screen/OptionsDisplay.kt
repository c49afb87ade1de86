/*
 * Callback through which the options list asks its host to open a chosen screen.
 */
package menu.options.screen

import app.screen.ScreenDefinition

interface OptionsDisplay {

    fun showOption(definition: ScreenDefinition, title: String?)

}

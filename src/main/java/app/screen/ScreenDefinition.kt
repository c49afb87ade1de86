/*
 * Pairs a screen class name with whether it requires sign-in (default: no).
 */
package app.screen

data class ScreenDefinition(val screenClass: String, val authRequired: Boolean = false)

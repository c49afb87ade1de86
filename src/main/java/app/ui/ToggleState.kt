/*
 * Holds one read-only enabled flag as a simple value.
 */
package app.ui

internal class ToggleState(val enabled: Boolean)

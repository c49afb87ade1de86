/*
 * Declares a class whose constructor takes a single enabled flag.
 */
package app.ui

internal class SettingsFlags(enabled: Boolean)

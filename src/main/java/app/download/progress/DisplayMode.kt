/*
 * Names two display choices, ICON and SWITCH, with no behaviour attached.
 */
package app.download.progress

enum class DisplayMode {
    ICON,
    SWITCH
}

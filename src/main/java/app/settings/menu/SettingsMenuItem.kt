package app.settings.menu

/**
 * Enum defines settings menu item interactions
 */
enum class SettingsMenuItem {
    /**
     * Declaration order sets each constant's ordinal and the order of values().
     */
    SUBSCRIPTIONS,FAVORITES, ACCOUNT, LEGAL, SUPPORT, APP_INFO, APP, NIELSEN_OPT_OUT, USER_PREFERENCES
}

package m.a.c.a.a

import app.config.getUiConfig

/**
 * Whether the app shows its navigation menu (the config's navigation.navigationMenu.enabled).
 */
fun isNavigationMenuEnabled(): Boolean = getUiConfig().navigationMenu.enabled

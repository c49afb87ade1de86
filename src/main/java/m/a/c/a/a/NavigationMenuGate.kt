package m.a.c.a.a

import app.config.getUiConfig

/**
 * Whether the app shows its navigation menu (the config's navigation.navigationMenu.enabled).
 */
fun a(): Boolean = getUiConfig().navigationMenu.enabled

package app.home

import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * The home screen that a category load reports back to.
 */
class HomeCategoriesHost(val outer: HomeScreen)

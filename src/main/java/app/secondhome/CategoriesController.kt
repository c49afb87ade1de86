package app.secondhome

import tv.floatleft.flicore.ui.secondhomescreen.SecondHomeScreen

/**
 * The second home screen that a category load reports back to.
 */
internal class CategoriesController(val outer: SecondHomeScreen)

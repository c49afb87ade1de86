package ui.viewall

import tv.floatleft.flicore.ui.viewall.ViewAllScreen

/**
 * The View All screen that a category load reports back to.
 */
class ViewAllHost(val fragment: ViewAllScreen)

package app.secondhome

import android.content.Context
import tv.floatleft.flicore.ui.secondhomescreen.SecondHomeScreen

/**
 * The second home screen that the start-up check reports back to, with the context for the
 * store link.
 */
internal class StoreVersionController(val outer: SecondHomeScreen, val context: Context?)

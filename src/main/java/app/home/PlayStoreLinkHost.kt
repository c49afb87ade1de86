package app.home

import android.content.Context
import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * The home screen that the start-up check reports back to, with the context for the store link.
 */
class PlayStoreLinkHost(val outer: HomeScreen, val context: Context?)

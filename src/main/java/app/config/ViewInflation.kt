package app.config

import android.view.View
import android.view.ViewGroup

/**
 * Inflates layoutRes into group, as group.inflate(layoutRes, attachToRoot) does.
 */
fun inflateView(group: ViewGroup, layoutRes: Int, attachToRoot: Boolean): View = group.inflate(layoutRes, attachToRoot)

/*
 * Adds nothing to the horizontal, non-reversed linear layout it inherits.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.content.Context

open class LiveLayoutManager(context: Context) : HorizontalLinearLayoutManager(context)

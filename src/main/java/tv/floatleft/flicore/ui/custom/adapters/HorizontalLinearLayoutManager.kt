/*
 * Shared base for the row layout managers: a LinearLayoutManager fixed to horizontal, non-reversed
 * layout.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class HorizontalLinearLayoutManager(context: Context) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

package app.home.row

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.config.inflate
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.main.LayoutIds
import app.main.ViewIds
import d.a.a.a.x.actions.ContentActions

/**
 * Rows use the favorites_item layout. Taps on a row's unfavorite button go to listener2, and
 * nothing happens while it is null.
 */
class FavoritesAdapter constructor(list: List<ContentCell?>?) : ContentAdapter(list, LayoutIds.favorites_item) {
    var listener2: ContentActions? = null

    fun createViewHolder(parent: ViewGroup): FavoriteViewHolder {
        return FavoriteViewHolder(parent.inflate(layoutRes, false))
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    inner class FavoriteViewHolder(val view: View) : ContentVh(view) {
        override fun bind(item: ContentCell, position: Int) {
            super.bind(item, position)
            // The listener is replaced on every bind, so a recycled row reports the item it shows
            // now.
            view.findViewById<ImageView>(ViewIds.unfavorite_action).setOnClickListener {
                // Every cell bound here must be a BaseContent, or the tap throws
                // ClassCastException.
                listener2?.onItemSelected(item as BaseContent)

            }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentVh {
        // create a new view

        return createViewHolder(parent)
    }

}

/*
 * Animates a grid cell on focus change. Gaining focus shows the title and marks it selected, plays
 * scale_out and reports the holder's adapter position to the SelectionListener. Losing focus plays
 * scale_in, clears the selection and hides the title unless persistent_title is true.
 */
package app.home.row

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import app.main.AnimationIds
import app.main.ResId
import app.main.ViewIds

class GridFocusListener(val holder: GridAdapter.GridViewHolder,
                        val view: View) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // add animation
        if (hasFocus) {
            // should make this more generic in the future for different layouts
            view.findViewById<TextView>(ViewIds.title).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.title).isSelected = true

            val animation = AnimationUtils.loadAnimation(v.context,
                    AnimationIds.scale_out)
            view.startAnimation(animation)

            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is no longer
            // bound by an adapter.
            holder.delegate.onFocus(holder.bindingAdapterPosition)
        } else {
            // INVISIBLE keeps the title's space, so the cell does not change height when it loses
            // focus.
            if (!view.resources.getBoolean(ResId.persistent_title)) {
                view.findViewById<TextView>(ViewIds.title).visibility = View.INVISIBLE
            }
            view.findViewById<TextView>(ViewIds.title).isSelected = false

            val animation = AnimationUtils.loadAnimation(v.context,
                    AnimationIds.scale_in)
            view.startAnimation(animation)
        }
    }
}

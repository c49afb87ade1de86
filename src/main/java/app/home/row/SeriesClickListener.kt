/*
 * On click, hands the bound Series to the grid adapter's SelectionListener through
 * onSeriesSelected.
 */
package app.home.row

import android.view.View
import app.content.model.Series

class SeriesClickListener(val holder: GridAdapter.GridViewHolder,
                          val series: Series): View.OnClickListener{

    override fun onClick(v: View?) {
        holder.delegate.onSeriesSelected(series)
    }

}

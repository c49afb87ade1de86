package springboard.series.adapter

import android.view.View

/**
 * Forwards a trailer button click to the adapter's listener
 */
class TrailerClickListener(val adapter: SeriesSpringboardAdapter) : View.OnClickListener {
    /**
     * Does nothing when the adapter has no listener.
     */
    override fun onClick(view: View) {
        adapter.listener?.onDestroy()
    }
}

/*
 * Adds three things to RecyclerView: a timed auto-advance, tracking of scroll progress, and
 * restoring the layout manager's saved state. A scroll listener reports the first visible position
 * to positionChangeListener, pauses auto-scroll while dragging and resumes it when idle or
 * settling. The same listener records how far verticalContainer, or this view, is scrolled as a
 * fraction. setAutoScrollEnabled starts the loop only on non-television devices. Each tick reposts
 * itself and steps one item only while the container sits at the top. The saved layout-manager
 * state is held until the next setAdapter applies it.
 */
package tv.floatleft.flicore.ui.custom.components

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.config.postDelayed
import app.device.info.DeviceInfo
import app.ui.tubechannel.events.ScrollFocusRunnable

open class CustomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    val TAG = javaClass.simpleName

    var positionChangeListener: PositionChangeListener? = null
    var verticalContainer: CustomRecyclerView? = null
    /**
     * With offset 300, range 1300 and extent 1000, this is 300 / 300 = 1.0, the bottom.
     * restartAutoScroll reads the value from verticalContainer.
     */
    var verticalScrollPercentage: Float = 0F
    @Suppress("ACCIDENTAL_OVERRIDE")
    private val handler = Handler()
    private var savedLayoutManagerState: Parcelable? = null
    private var currentPosition = 0
    /**
     * Lets onAttachedToWindow restart the loop after detaching has cleared the handler.
     */
    private var autoScrollActive = false
    val autoScrollEnabled: Boolean
        get() = false
    var leftScrollAnchor = 0


    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val pos = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))
                positionChangeListener?.onPositionChanged(pos)
                when (newState) {
                    SCROLL_STATE_DRAGGING -> setAutoScrollEnabled(false)
                    SCROLL_STATE_IDLE -> setAutoScrollEnabled(true)
                    SCROLL_STATE_SETTLING -> setAutoScrollEnabled(true)
                }

                verticalScrollPercentage = if (verticalContainer != null) {
                    val offset = verticalContainer!!.computeVerticalScrollOffset()
                    val extent = verticalContainer!!.computeVerticalScrollExtent()
                    val range = verticalContainer!!.computeVerticalScrollRange()

                    offset / (range - extent).toFloat()
                } else {
                    val offset = computeVerticalScrollOffset()
                    val extent = computeVerticalScrollExtent()
                    val range = computeVerticalScrollRange()

                    offset / (range - extent).toFloat()
                }
            }
        })
    }

    fun setAutoScrollEnabled(enabled: Boolean) {
        // Disabling, or any call on a television device, stops the loop by removing every pending
        // callback.
        if (enabled && !DeviceInfo.isTelevision(context)) {
            restartAutoScroll()
        } else {
            autoScrollActive = false
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoScrollActive) {
            restartAutoScroll()
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    fun restartAutoScroll() {
        val adapter = adapter
        // With no adapter or no items, no tick is posted.
        if (adapter == null || adapter.itemCount <= 0) {
            return
        }

        // Clearing first keeps a single pending tick, so repeated restarts do not stack loops.
        handler.removeCallbacksAndMessages(null)
        autoScrollActive = true
        handler.postDelayed(8000) {

            val topViewPos = getChildAdapterPosition(getChildAt(0))
            if (verticalContainer != null && verticalContainer!!.verticalScrollPercentage == 0f) {
                // Advances one item and wraps to 0 at the end or when no child is found; with 5
                // items, top 2 becomes 3 and top 4 becomes 0.
                currentPosition = if (topViewPos >= 0 && topViewPos + 1 < adapter.itemCount) topViewPos + 1 else 0
                positionChangeListener?.onPositionChanged(currentPosition)
                scrollToPosition(currentPosition)
            }

            // continue auto scrolling
            restartAutoScroll()
        }
    }

    interface PositionChangeListener {
        fun onPositionChanged(position: Int)
    }

    public override fun onRestoreInstanceState(state: Parcelable?) {
        when (state) {
            is Bundle -> {
                // The keys match those written in onSaveInstanceState, and the inner super state
                // is unwrapped before being passed up.
                savedLayoutManagerState = state.getParcelable("saved-layout-manager-state")
                super.onRestoreInstanceState(state.getParcelable("saved-super-state"))
            } else -> {
                super.onRestoreInstanceState(state)
            }
        }

    }

    public override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("saved-super-state", super.onSaveInstanceState())
        val layoutManager = layoutManager
        if (layoutManager != null) {
            bundle.putParcelable("saved-layout-manager-state", layoutManager.onSaveInstanceState())
        }
        return bundle
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        // The saved state is applied once, after the adapter is attached, then cleared.
        if (savedLayoutManagerState == null) return
        val layoutManager = layoutManager
        layoutManager?.onRestoreInstanceState(savedLayoutManagerState)
        savedLayoutManagerState = null
        postDelayed(ScrollFocusRunnable(this), 100L)
    }
}

/*
 * Shows the search screen and drives its searches. Two paths lead into runSearch: the keyboard's
 * search action, and text changes once typing has paused. runSearch asks the presenter for either
 * a query search or the default search. The presenter then calls back into showSearchResults,
 * showEmptyState or showPagedResults, which pick a layout manager and an adapter from the nav
 * config's results_layout. The view keeps two pieces of state: the last shown results, which
 * selectContent uses, and a keyboard flag that is saved and restored with the view's instance
 * state.
 */
package app.search.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.getNavConfig
import app.config.getUiConfig
import app.config.logSeason
import app.config.updateNetworkState
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.device.info.DeviceInfo
import app.device.info.FeaturedCellSizer
import app.home.row.CategoryAdapter
import app.home.row.CategoryAdapter.RowAdapter
import app.home.row.VerticalAdapter
import app.search.presenter.SearchActions
import app.search.view.SearchView
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.tubechannel.events.ChannelEventListener
import app.util.delegate.WeakDelegate
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import java.util.concurrent.TimeUnit

/**
 * Implements ChannelEventListener itself, but the adapters built here get the constructor's
 * delegate directly; apart from onMediaItemClicked and logEvent, its own listener callbacks do
 * nothing.
 */
class SearchView2(private val ctx: Context, var delegate: ChannelEventListener) : RelativeLayout(ctx), SearchView, ChannelEventListener, OrientationRequester {
    /**
     * Assigned from outside; while it is null, runSearch makes no request.
     */
    override var presenter: SearchActions? = null

    /**
     * Cells from the latest showSearchResults call, after a single VideoContent has been
     * unwrapped; only selectContent reads them.
     */
    private var results: List<ContentCell> = emptyList()

    /**
     * Records the last showKeyboard or hideKeyboard call, not the actual keyboard state, and is
     * what onSaveInstanceState stores.
     */
    private var keyboardVisible = false

    /**
     * Resolved through the provider below, which returns the hosting context only if that context
     * implements OrientationRequestDelegate, and null otherwise.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate(OrientationDelegateProvider())

    private inner class OrientationDelegateProvider : () -> OrientationRequestDelegate? {
        override fun invoke(): OrientationRequestDelegate? = ctx as? OrientationRequestDelegate
    }

    init {
        // Inflates into this layout, so every later findViewById call finds the inflated children.
        View.inflate(ctx, app.main.LayoutIds.search_view, this)
        updateNetworkState(this, ctx)

        // When the navigation menu is enabled, the results list gets a bottom margin equal to one
        // nav menu item's height so the menu does not cover its last rows.
        val navVisible = getUiConfig().navigationMenu.enabled

        val padding = if (navVisible) (ctx.resources.getDimension(app.main.DimenIds.nav_menu_item_height)).toInt() else 0

        // The cast requires the list's parent to be a LinearLayout; the params are assigned back
        // below so the new margin takes effect.
        val params = (findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(0, 0, 0, padding)
        }

        findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).layoutParams = params

        // Fires only when keyEvent is null and the action is IME_ACTION_SEARCH; any other action
        // or a call with a key event returns false and is left unhandled.
        findViewById<EditText>(app.main.ViewIds.search_input).setOnEditorActionListener(TextView.OnEditorActionListener { v, i, keyEvent ->
            if (keyEvent == null && i == EditorInfo.IME_ACTION_SEARCH) {

                hideKeyboard()

                runSearch(this@SearchView2, findViewById<EditText>(app.main.ViewIds.search_input).text.toString())


                // Returning true consumes the action, so the editor does not also handle it by
                // default.
                return@OnEditorActionListener true
            }

            return@OnEditorActionListener false
        })

        // Fails right away with a clear message if the layout has no search input, instead of
        // failing later inside the subscription.
        val searchInput = findViewById<EditText>(app.main.ViewIds.search_input) ?: throw NullPointerException("view == null")

        // Emits the search field's text on every change
        RxTextView.textChanges(searchInput)
                .debounce(350, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(QueryStringMapper)

                .subscribe(object : Action1<String> {

                    // Runs only after typing pauses for 350 ms, back on the main thread.
                    override fun call(query: String) {
                        runSearch(this@SearchView2, query)
                    }
                })

        // Gives the list an empty adapter so it has one before the first results arrive.
        findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).adapter = VerticalAdapter(emptyList())
    }

    override fun logEvent(season: Int, name: String?) {
        logSeason(season, name)
    }

    /**
     * Does nothing if the context provides no orientation delegate.
     */
    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }

    override fun onMediaItemAttached(content: BaseContent, view: View) {
    }

    /**
     * Sets the flag before asking the input method manager to toggle the soft keyboard.
     */
    fun showKeyboard() {
        keyboardVisible = true
        (context.getSystemService("input_method") as InputMethodManager).toggleSoftInput(2, 0)
    }

    override fun onMediaItemLongClicked(content: BaseContent, view: View) {
    }

    override fun onContentRecycled(content: BaseContent) {
    }

    override fun onMediaItemRecycled(content: BaseContent, view: View) {
    }

    /**
     * Expects the Bundle built by onSaveInstanceState, with matching keys; any other state goes to
     * the superclass unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {

        if (state is Bundle) {
            if (state.getBoolean("keyboard-state")) {
                showKeyboard()
            } else {
                hideKeyboard()
            }

            super.onRestoreInstanceState(state.getParcelable("super-state"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Wraps the superclass state so that onRestoreInstanceState can unwrap it along with the
     * keyboard flag.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("super-state", super.onSaveInstanceState())
        bundle.putBoolean("keyboard-state", keyboardVisible)

        return bundle
    }

    override fun onMediaItemFocused(content: BaseContent, view: View) {
    }

    override fun onRowSelected(content: BaseContent, view: View) {
    }

    override fun onContentFocused(content: BaseContent, view: View) {
    }

    override fun onSeriesClicked(series: Series) {
    }

    override fun onRowBound(content: BaseContent, view: View) {
    }

    /**
     * Shows the empty container in place of the list. Any earlier offline prompt is first removed
     * by tag, so repeated calls never stack prompts. When online, the no-results text is shown;
     * when offline, a new offline prompt is inflated.
     */
    override fun showEmptyState() {
        (findViewById<LinearLayout>(app.main.ViewIds.container_no_content)).visibility = View.VISIBLE
        (findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList)).visibility = View.GONE

        val container = findViewById<LinearLayout>(app.main.ViewIds.container_no_content)
        container.findViewWithTag<View>(OFFLINE_PROMPT_TAG)?.let { container.removeView(it) }

        if (DeviceInfo.isOnline(ctx)) {
            findViewById<TextView>(app.main.ViewIds.no_results).visibility = View.VISIBLE
        } else {
            val prompt = LayoutInflater.from(context).inflate(app.main.LayoutIds.offline_prompt, container, false)
            prompt.tag = OFFLINE_PROMPT_TAG
            container.addView(prompt)
        }
    }

    override fun onMediaItemBound(content: BaseContent) {
    }

    override fun onCategoryClicked(category: VideoContent) {
    }

    override fun onGuideClicked(guide: ContentCollection) {
    }

    override fun onContentBound(content: BaseContent, position: Int) {
    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {
    }

    override fun toggleDownloadButton(content: BaseContent, view: View, isDismissModeEnabled: Boolean) {
    }

    /**
     * Whether results count as empty is judged on items, not on the unwrapped list, so a single
     * VideoContent with no cells still goes down the results path.
     */
    override fun showSearchResults(query: String, items: List<ContentCell>) {
        val lastItem = items.lastOrNull()

        // A single VideoContent result is unwrapped into its cells for results, which selectContent
        // searches. For example, one VideoContent holding 5 cells leaves results with those 5 cells.
        // The rows adapter still gets items; a list or grid shows the cells.
        val list =
                if (lastItem is VideoContent && items.size == 1) {
                    lastItem.content
                } else {
                    items
                }

        results =
                list

        if (items.isEmpty()) {
            showEmptyState()
        } else {
            (findViewById<LinearLayout>(app.main.ViewIds.container_no_content)).visibility = View.GONE
            findViewById<TextView>(app.main.ViewIds.no_results).visibility = View.GONE

            findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).visibility = View.VISIBLE

            // Chooses the layout manager. Any value other than grid, vertical or rows matches
            // neither when, and leaves the previous layout manager and adapter as they were.
            when (getNavConfig().results_layout) {
                "grid" -> {
                    // For example, a tablet in portrait uses grid.tablet, a tablet in landscape
                    // uses grid.tablet_land, and any other device uses grid.mobile.
                    val columns  =
                        if(DeviceInfo.isTablet(context)) {
                            if(DeviceInfo.isPortrait(context)) {
                                getNavConfig().grid.tablet
                            } else {
                                getNavConfig().grid.tablet_land
                            }
                        } else {
                            getNavConfig().grid.mobile
                        }

                    findViewById<RecyclerView>(app.main.ViewIds.resultsList).layoutManager = GridLayoutManager(context, columns)
                }
                "vertical",
                "rows" -> {
                    findViewById<RecyclerView>(app.main.ViewIds.resultsList).layoutManager = VerticalLinearLayoutManager(context)
                }
            }

            // Chooses the adapter. The rows adapter is built from items, while grid and vertical
            // use the unwrapped list.
            when (getNavConfig().results_layout) {
                "rows" -> {
                    var videos = emptyList<VideoContent>()
                    val heights = ArrayList<kotlin.Int>()
                    val margins = ArrayList<kotlin.Int>()

                    // Every item is cast to VideoContent, so a result of another type throws here.
                    // heights and margins stay parallel to videos, one entry per row at the same
                    // index.
                    items.forEach {
                        videos += it as VideoContent
                        
                        // The first matching flag sets the row's size, so an item that is both
                        // free and live gets the live row height and margin.
                        if(it.isFree) {
                            heights.add(resources.getDimension((app.main.DimenIds.live_row_height)).toInt())
                            margins.add(resources.getDimension((app.main.DimenIds.live_row_bottom_margin)).toInt())
                        } else if(it.isLive) {
                            heights.add(FeaturedCellSizer.featuredCellHeight(context))
                            margins.add(resources.getDimension((app.main.DimenIds.featured_row_bottom_margin)).toInt())
                        } else if(it.isHd) {
                            heights.add(resources.getDimension((app.main.DimenIds.series_row_height)).toInt())
                            margins.add(resources.getDimension((app.main.DimenIds.series_row_bottom_margin)).toInt())
                        } else if(it.isNew2) {
                            heights.add(resources.getDimension((app.main.DimenIds.custom_row_height)).toInt())
                            margins.add(resources.getDimension((app.main.DimenIds.custom_row_bottom_margin)).toInt())
                        } else {
                            heights.add(resources.getDimension((app.main.DimenIds.row_height)).toInt())
                            margins.add(resources.getDimension((app.main.DimenIds.row_bottom_margin)).toInt())
                        }
                    }

                    val adapter = CategoryAdapter(videos)
                    adapter.rowHeights = heights
                    adapter.rowBottomMargins = margins
                    // Row events go to the constructor's delegate, not to this view.
                    adapter.setDelegate(delegate)

                    findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).adapter = adapter
                }
                "grid",
                "vertical" -> {
                    // Gets the unwrapped list, so a single VideoContent result shows its cells one
                    // by one.
                    val adapter = VerticalAdapter(list)
                    adapter.listener = delegate
                    findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).adapter = adapter

                    (findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).adapter as VerticalAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Finds the first cell in results with the same id and copies its isNew flag. If nothing
     * matches, it only refreshes the adapter. The whole adapter is refreshed because the changed
     * position is not tracked.
     */
    fun selectContent(selectedContent: BaseContent) {
        val content = results.firstOrNull { it.id == selectedContent.id }

        content?.isNew = selectedContent.isNew

        findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).adapter?.notifyDataSetChanged()
    }

    /**
     * Position is the outer row. findViewByPosition only finds rows that are laid out, so a row
     * off screen gets no update. The inner adapter's items are replaced by videos, and loadCount
     * items are then reported as inserted at loadPosition. For example, 20 existing items and 10
     * loaded ones give videos of size 30, loadPosition 20 and loadCount 10.
     */
    override fun showPagedResults(position: Int, loadPosition: Int, loadCount: Int, videos: List<ContentCell>) {

        val videoHolder = findViewById<CustomRecyclerView>(app.main.ViewIds.resultsList).layoutManager?.
                findViewByPosition(position) as? ViewGroup

        val recyclerView = videoHolder?.findViewById<RecyclerView>(app.main.ViewIds.rowContent)

        val innerAdapter = recyclerView?.adapter as? RowAdapter


        innerAdapter?.items = videos

        recyclerView?.adapter?.notifyItemRangeInserted(loadPosition, loadCount)
    }

    override fun onItemsInserted(positionStart: Int, itemCount: Int) {
    }

    override fun onItemsRemoved(positionStart: Int, itemCount: Int) {
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onResume() {

    }

    override fun onDestroy() {
    }

    /**
     * The only media callback that is forwarded to the delegate.
     */
    override fun onMediaItemClicked(content: BaseContent, position: Int) {
        delegate.onMediaItemClicked(content, position)
    }

    override fun onContentViewAttached(content: BaseContent, view: View) {
    }

    /**
     * Hides the keyboard using the search input's window token; it clears the flag first, even if
     * no keyboard is showing.
     */
    fun hideKeyboard() {
        keyboardVisible = false
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
                findViewById<EditText>(app.main.ViewIds.search_input).windowToken,
                0)
    }

    companion object {
        /**
         * Marks the inflated offline prompt so that showEmptyState can find it and remove it on
         * its next call.
         */
        private const val OFFLINE_PROMPT_TAG = "offline-prompt"

        // Mapper that extracts query string from each emitted item
        private object QueryStringMapper : Func1<CharSequence, String> {
            override fun call(charSequence: CharSequence): String {
                return charSequence.toString()
            }
        }

        /**
         * An empty query asks for the default results instead of a search. RxBinding's textChanges
         * also emits the current text on subscribe, so when the field starts empty, searchDefault
         * runs once after the debounce.
         */
        private fun runSearch(view: SearchView2, query: String) {
            if (query.length > 0)
                view.presenter?.showQuery(query)
            else {
                view.presenter?.searchDefault()
            }
        }
    }
}

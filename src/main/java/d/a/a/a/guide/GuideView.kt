/*
 * Builds the guide screen: it inflates the layout, sets the expandable list's bottom margin from
 * the navigation menu setting, attaches a GuideExpandableAdapter, and passes each spinner pick to
 * the CountrySelectedListener. Orientation and system UI requests go to the context, but only when
 * it implements the matching delegate interface. When the view detaches, it clears pending handler
 * work and restores normal system UI. Whenever the window's system UI visibility changes, it asks
 * for sticky immersive mode. Child views are found through a lazily built cache keyed by id.
 */
package d.a.a.a.guide

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import app.config.getUiConfig
import app.config.updateNetworkState
import app.content.model.ContentCollection
import app.dialog.ui.OverlayDialogView
import app.home.row.GuideExpandableAdapter
import app.main.DimenIds
import app.main.LayoutIds
import app.main.ViewIds
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.systemui.SystemUiMode
import app.ui.systemui.SystemUiVisibilityRequestDelegate
import app.ui.systemui.SystemUiVisibilityRequester
import app.util.delegate.WeakDelegate
import tv.floatleft.flicore.ui.simpleGuide.SimpleGuideScreen

class GuideView(
    @Suppress("ACCIDENTAL_OVERRIDE")
    private val context: Context,
    content: ContentCollection,
    private val delegate: CountrySelectedListener
) : com.wealthfront.magellan.BaseScreenView<SimpleGuideScreen>(context), OrientationRequester, SystemUiVisibilityRequester {

    var dialog: OverlayDialogView? = null
    /**
     * Created on the first findCachedView call. Each id is then looked up once, and later calls
     * return the stored view.
     */
    private var viewCache : HashMap<Int, View>? = null
    /**
     * The lambda yields null when the context does not implement the delegate interface; the safe
     * calls below then drop the request.
     */
    private val orientationDelegate = WeakDelegate<OrientationRequestDelegate> { context as? OrientationRequestDelegate }
    override val orientationRequestDelegate: OrientationRequestDelegate? by orientationDelegate

    private val systemUiDelegate = WeakDelegate<SystemUiVisibilityRequestDelegate> { context as? SystemUiVisibilityRequestDelegate }
    override val systemUiVisibilityRequestDelegate: SystemUiVisibilityRequestDelegate? by systemUiDelegate

    @Suppress("ACCIDENTAL_OVERRIDE")
    private val handler = Handler()
    /**
     * Must be filled by the caller in the same order as the spinner's entries. onItemSelected
     * indexes into it by position, so a shorter list throws IndexOutOfBoundsException.
     */
    var menuOptions: List<String> = listOf()
    /**
     * Holds the last picked option; it stays empty until the first selection.
     */
    var countryName: String = ""
    var guideViewAdapter: GuideExpandableAdapter?
    init {
        var orientation = resources.configuration.orientation
        /** layout inflation */
        inflate(context, LayoutIds.simple_guide_view, this)
        updateNetworkState(this, context)

        //set Margin for guide to position the below navbar
        val margin = if (getUiConfig().navigationMenu.enabled) {
            context.resources.getDimension(DimenIds.nav_menu_item_height).toInt()
        }else{
            0
        }
        // The cast assumes the list's parent is a RelativeLayout. The params are reassigned
        // afterwards so the new margin takes effect.
        var params = (findCachedView(ViewIds.guide_expandableListView) as ExpandableListView).layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0,margin)
        (findCachedView(ViewIds.guide_expandableListView) as ExpandableListView).layoutParams = params
        guideViewAdapter = GuideExpandableAdapter(context)
        (findCachedView(ViewIds.guide_expandableListView) as ExpandableListView).setAdapter(guideViewAdapter)

        (findCachedView(ViewIds.guide_menu_picker) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>, v: View?, position: Int, id: Long) {
                val item = parent.getItemAtPosition(position) as String
                // The name comes from menuOptions by position, not from the spinner adapter's
                // item.
                countryName = menuOptions[position]
                delegate.onCountrySelected(countryName)
            }
            override fun onNothingSelected(adapterView: android.widget.AdapterView<*>?) {
                // Do nothing
            }
        }
    }

    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateNetworkState(this, context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing null removes every pending runnable and message on this handler, so none of them
        // runs after detach.
        handler.removeCallbacksAndMessages(null)
        // reset the systemUi
        systemUiVisibilityRequestDelegate?.requestSystemUiVisibility(SystemUiMode.Normal.mask)
    }

    override fun onWindowSystemUiVisibilityChanged(visibility: Int) {
        super.onWindowSystemUiVisibilityChanged(visibility)
        // Any visibility change, such as the bars reappearing, immediately requests sticky
        // immersive again.
        systemUiVisibilityRequestDelegate?.requestSystemUiVisibility(SystemUiMode.StickyImmersive.mask)
    }
    /**
     * INVISIBLE keeps the list's layout space while the no_guide panel is shown in its place.
     */
    fun showNoGuide() {
        (findCachedView(ViewIds.guide_expandableListView) as ExpandableListView).visibility = View.INVISIBLE
        (findCachedView(ViewIds.no_guide) as LinearLayout).visibility = View.VISIBLE
    }

    /**
     * Scrolls so that the item at this flat position sits at the list's top edge, with an offset
     * of 0.
     */
    fun setStartIndex(index: Int) {
        (findCachedView(ViewIds.guide_expandableListView) as ExpandableListView).setSelectionFromTop(index, 0)
    }

    // Looks up a child view by id, caching the result
    fun findCachedView(id: Int): View {
        var cache = viewCache
        if(cache == null) {
            cache = hashMapOf()
            viewCache = cache
        }
        // getOrPut calls findViewById only when the id is not cached yet.
        return cache.getOrPut(id) { findViewById(id) }
    }
}

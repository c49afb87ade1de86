/*
 * Inflates the app-info layout into this RelativeLayout and fills its text views when the
 * presenter calls them. The footer and its separator are shown or fully removed from the layout
 * depending on a config flag, decided once at construction. Each child view is found by id once
 * and then reused through findCachedViewById.
 */
package app.info.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.getConfig
import app.info.presenter.AppInfoContract
import app.main.BuildInfo
import app.main.LayoutIds
import app.main.ViewIds
import org.joda.time.DateTime

class AppInfoView(ctx: Context) : RelativeLayout(ctx), AppInfoViewContract {

    override var presenter: AppInfoContract? = null

    // Views are looked up once by id and reused afterwards
    private var viewCache: HashMap<Int, View>? = null

    init {
        View.inflate(ctx, LayoutIds.app_info_view, this)

        // GONE rather than INVISIBLE, so a hidden footer takes no layout space.
        if (getConfig().showFlicastBranding) {
            val footer = findCachedViewById(ViewIds.app_info_footer) as LinearLayout
            footer.visibility = View.VISIBLE

            val separator = findCachedViewById(ViewIds.footer_separator)
            separator.visibility = View.VISIBLE

        } else {
            val footer = findCachedViewById(ViewIds.app_info_footer) as LinearLayout
            footer.visibility = View.GONE

            val separator = findCachedViewById(ViewIds.footer_separator)
            separator.visibility = View.GONE
        }
    }

    override fun setFooter(footer: String) {
        (findCachedViewById(ViewIds.app_info_footer_text) as TextView).setText(footer)
    }

    override fun setAppVersion(appVersion: String) {
        (findCachedViewById(ViewIds.app_info_build_txt) as TextView).setText(appVersion)
    }

    override fun setReleaseDate() {
        // The build date is read into a Joda DateTime in the device's default time zone, so the
        // day shown can differ between zones.
        val date = DateTime(BuildInfo.buildDate)
        val month = date.monthOfYear.toString()
        val day = date.dayOfMonth.toString()
        val year = date.year.toString()

        // Parts are not zero-padded, so month 3 and day 7 produce "3/7/" followed by the year.
        val formattedDate = "$month/$day/$year"

        (findCachedViewById(ViewIds.app_info_release_date_txt) as TextView).setText(formattedDate)
    }

    /**
     * Creates the map on first use; getOrPut calls findViewById only for an id not yet stored, so
     * later calls for the same id return the stored view.
     */
    fun findCachedViewById(id: Int): View {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache.getOrPut(id) { findViewById(id) }
    }

}

package tv.floatleft.flicore.ui.springboard.series.view.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.main.ResInteger
import app.main.ViewIds
import app.content.model.BaseContent
import app.content.model.Season
import app.series.episode.listener.EpisodeExpandClickListener
import app.core.main.util.buildContentSubtitle
import com.koushikdutta.ion.Ion

/**
 * JvmOverloads generates the Java constructors that layout inflation calls.
 */
class SeriesEpisodeCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    var categoryTitle: String? = null
    /**
     * Setting a value rebinds every text and the thumbnail. Setting null keeps the previously
     * shown contents.
     */
    var episode: BaseContent? = null
        set(value) {
            field = value
            if (value != null) {
                Ion.with(findViewById<ImageView>(ViewIds.thumbnail_img)).load(value.cellThumbnail)

                findViewById<TextView>(ViewIds.episode_title_txt).text = value.title
                findViewById<TextView>(ViewIds.episode_subtitle_txt).text = value.subtitle2
                findViewById<TextView>(ViewIds.episode_details_txt).text = value.buildContentSubtitle()
                findViewById<TextView>(ViewIds.episode_description_txt).text = value.description
                // With no resources available the style falls back to 0, the normal typeface.
                findViewById<TextView>(ViewIds.episode_title_txt).setTypeface(Typeface.defaultFromStyle(context?.resources?.getInteger(ResInteger.episode_title_typeface_style)
                        ?: 0))
            }
        }
    var season: Season? = null
    var episodeIndex: Int = 0
    var viewPosition: Int = 0
    var descriptionExpanded: Boolean = true

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // The whole cell takes clicks, so the expand button is made non-clickable and its taps
        // reach the cell.
        this.setOnClickListener(EpisodeExpandClickListener(this))
        mapOf(
                "title" to findViewById<TextView>(ViewIds.episode_title_txt),
                "subtitle" to findViewById<TextView>(ViewIds.episode_subtitle_txt),
                "details" to findViewById<TextView>(ViewIds.episode_details_txt),
                "description" to findViewById<TextView>(ViewIds.episode_description_txt)
        )
        findViewById<ImageView>(ViewIds.expand_btn).isClickable = false
        // The description container starts hidden until the cell is expanded.
        findViewById<LinearLayout>(ViewIds.episode_description_container).setVisibility(View.GONE)
        descriptionExpanded = true
    }
}

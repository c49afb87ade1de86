/*
 * Feeds the series detail list shown in a pinned-section ListView: positions 0 to 4 are fixed
 * header rows (thumbnail, action buttons, title, description, season tabs), and each later
 * position is one episode of the selected season or, for media-only series, one media item.
 * Positions double as view types through the SpringboardItemType indices. selectedSeasonIndex is
 * the shared state: SeasonClickListener writes it, while getCount, getItem and getView read it.
 * Thumbnail, title, description and season-list views are kept in fields for ExpandTextRunnable
 * and isItemViewTypePinned, and click listeners forward through the listener field.
 */
package springboard.series.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.R
import app.config.computeWidthRatio
import app.config.getSettingsConfig
import app.config.getUiConfig
import app.content.model.BaseContent
import app.content.model.Series
import app.device.info.DeviceInfo
import app.ui.tubechannel.events.ChannelEventListener

import de.halfbit.pinnedsection.PinnedSectionListView

import com.koushikdutta.ion.Ion

import tv.floatleft.flicore.config.FLIConfigModel
import unnamed.AddRemoveClickListener
import tv.floatleft.flicore.ui.springboard.series.view.components.SeriesEpisodeCell

class SeriesSpringboardAdapter(var context: Context?,
                               var series: Series,
                               @JvmField
                               var listener: ChannelEventListener?) : BaseAdapter(), PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Each index is both the list position of a header row and its view type; EPISODE.index is
     * also the position of the first episode row, so episode n sits at position 5 + n.
     */
    enum class SpringboardItemType(val index: Int) {
        THUMBNAIL(0),
        BUTTONS(1),
        TITLE(2),
        DESCRIPTION(3),
        SEASON_LIST(4),
        EPISODE(5)
    }

    /**
     * Cached after the first inflation, so the poster is loaded once and later thumbnail requests
     * return this same view.
     */
    var thumbnailView: ImageView? = null
    /**
     * Holds the most recently inflated title row so isItemViewTypePinned can repaint its
     * background.
     */
    var titleContainer:ViewGroup? = null
    /**
     * Cached on first use; ExpandTextRunnable finds the expand button through it.
     */
    var descriptionContainer: ViewGroup? = null
    var seasonListContainer: ViewGroup? = null
    /**
     * Flips as the list asks about positions below or above the title row; see
     * isItemViewTypePinned.
     */
    var pinned = false
    var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts at the series' own selected season; an index beyond the season list makes the adapter
     * fall back to media items or to no episode rows.
     */
    var selectedSeasonIndex = series.selectedSeason

    /**
     * Only the title row (position 2) is pinned. As a side effect the title background is painted
     * from the flag as it stood before this call, and the flag then flips: while unpinned, a query
     * for position 3 paints the unpinned background and sets pinned, so the next query paints the
     * pinned one; while pinned, a query for position 0 or 1 clears it.
     */
    override fun isItemViewTypePinned(position: Int): Boolean {
        val positionToPin = SpringboardItemType.TITLE.index
        val returnValue = position == positionToPin

        if (pinned) {
            titleContainer?.background =
                    context?.getDrawable(R.drawable.pinned_background)
            if (position < positionToPin) {
                pinned = false
            }

        } else {
            titleContainer?.background =
                    context?.getDrawable(R.drawable.unpinned_background)
            if (position > positionToPin) {
                pinned = true
            }
        }

        return returnValue
    }

    /**
     * Five header rows plus the episode rows. Example: 2 seasons, selectedSeasonIndex 1 with 8
     * episodes gives 5 + 8 = 13. If the index is outside the season list or getSeason returns
     * null, a media-only series adds its media count (4 media give 9) and any other series adds 0.
     */
    override fun getCount(): Int {
        val firstEpisodeNumber = SpringboardItemType.EPISODE.index
        return firstEpisodeNumber + (series.seasons.let { seasons ->
            if (seasons.size > selectedSeasonIndex) {
                series.getSeason(selectedSeasonIndex)?.let {
                    it.episodes.size
                }
            } else null
        } ?: if (series.isMediaOnly()) {
            series.media.size
        } else {
            0
        })
    }

    /**
     * The BUTTONS position has no branch and falls into the episode case, where episodeIndex
     * becomes 1 - 5 = -4 and the range check leaves null; positions past the selected season's
     * episodes also return null.
     */
    override fun getItem(itemIndex: Int): Any? {
        var item: Any? = null
        when (itemIndex) {
            SpringboardItemType.THUMBNAIL.index -> item = series.springboardPoster
            SpringboardItemType.TITLE.index -> item = series.title
            SpringboardItemType.DESCRIPTION.index -> item = series.description
            SpringboardItemType.SEASON_LIST.index -> item = series.seasons
            else -> {
                val episodeIndex = itemIndex - SpringboardItemType.EPISODE.index

                val season = if (series.seasons.size > selectedSeasonIndex)
                    series.getSeason(selectedSeasonIndex) else null

                if (season != null && episodeIndex >= 0 && season.episodes.size > episodeIndex) {
                    item = season.episodes[episodeIndex] as BaseContent?
                }
            }
        }

        return item
    }

    /**
     * Header types equal their positions because the enum indices are positions; all later
     * positions share the EPISODE type, keeping every type within 0..5.
     */
    override fun getItemViewType(position: Int): Int {
        var type = SpringboardItemType.EPISODE.index

        when (position) {
            SpringboardItemType.THUMBNAIL.index,
            SpringboardItemType.BUTTONS.index,
            SpringboardItemType.TITLE.index,
            SpringboardItemType.DESCRIPTION.index,
            SpringboardItemType.SEASON_LIST.index -> {
                type = position
            }
            // Else nothing, we return episode type
        }

        return type
    }

    override fun getItemId(position: Int): Long {
        return 1
    }

    /**
     * Six types, one per enum entry; ListView requires every value from getItemViewType to be
     * below this count.
     */
    override fun getViewTypeCount(): Int {
        return SpringboardItemType.values().size
    }

    /**
     * convertView is not reused: thumbnail and description come from their caches after the first
     * call, and the other rows are inflated anew each time.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        when (position) {
            SpringboardItemType.THUMBNAIL.index -> {
                if (thumbnailView == null) {
                    // On tablets the featured cell thumbnail replaces the springboard poster when
                    // the images setting asks for it; phones always use the springboard poster.
                    val poster = if (DeviceInfo.isTablet(context!!)) {
                        if (getSettingsConfig().images.useFeaturedInSeriesOverlay) {
                            series.featuredCellThumbnail
                        } else {
                            series.springboardPoster
                        }
                    } else {
                        series.springboardPoster
                    }

                    thumbnailView = inflater.inflate(R.layout.series_springboard_thumbnail,
                            parent, false) as ImageView
                    Ion.with(thumbnailView!!).load(poster)
                }

                return thumbnailView as ImageView
            }

            SpringboardItemType.BUTTONS.index -> {
                val container = inflater.inflate(R.layout.series_springboard_buttons, parent,
                        false) as ViewGroup

                // With series actions enabled, the trailer, add and remove buttons are wired to
                // this adapter, the add and remove listeners taking 0 and 1 as their first
                // argument.
                if (getUiConfig().showSeriesActions) {
                    container.visibility = View.VISIBLE
                    container.findViewById<RelativeLayout>(R.id.trailer_button).visibility = View.VISIBLE
                    container.findViewById<RelativeLayout>(R.id.trailer_button).setOnClickListener(TrailerClickListener(this))
                    container.findViewById<RelativeLayout>(R.id.user_action_add_button).setOnClickListener(
                            AddRemoveClickListener(0, this, container))
                    container.findViewById<RelativeLayout>(R.id.user_action_remove_button).setOnClickListener(
                            AddRemoveClickListener(
                                    1, this, container))
                    // Only an isAvailable of exactly true shows the remove button; false or null
                    // show the add button instead.
                    if (series.isAvailable == true) {
                        container.findViewById<RelativeLayout>(R.id.user_action_add_button).visibility = View.GONE
                        container.findViewById<RelativeLayout>(R.id.user_action_remove_button).visibility = View.VISIBLE
                    } else {
                        container.findViewById<RelativeLayout>(R.id.user_action_remove_button).visibility = View.GONE
                        container.findViewById<RelativeLayout>(R.id.user_action_add_button).visibility = View.VISIBLE
                    }
                } else {
                    container.visibility = View.GONE
                    for (index in 0 until container.childCount) {
                        val v = container.getChildAt(index)
                        v.visibility = View.GONE
                    }
                }
                return container
            }

            SpringboardItemType.TITLE.index -> {
                    // Inflated on every call and stored in titleContainer, replacing the previous
                    // reference, so pin-state background changes reach the newest title row.
                    titleContainer = inflater.inflate(R.layout.series_springboard_title,
                            parent, false) as ViewGroup

                val title = titleContainer?.findViewById(R.id.title_txt) as TextView?
                val imageView = titleContainer?.findViewById(R.id.title_image) as ImageView?
                val textColor = series.order?.toInt()

                // series.order, when present, is converted to an Int and used directly as the
                // title text colour.
                if (title!=null && textColor != null) {
                    title.setTextColor(textColor)
                }

                val streamUrl = series.streamUrl
                // A non-null streamUrl turns the title into an image loaded into title_image, with
                // the series title as its content description and the text hidden.
                if (streamUrl != null) {
                    Ion.with(imageView).load(streamUrl)
                    imageView!!.contentDescription = series.title
                    title?.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                } else {
                    title?.text = series.title
                    //set the font stype to bold or regular based on values/integers R.integer.series_title_typeface_style
                    title?.typeface = Typeface.defaultFromStyle(context?.resources?.getInteger(R.integer.series_title_typeface_style) ?: 0)
                    title?.visibility = View.VISIBLE
                    imageView?.visibility = View.GONE
                }

                return titleContainer as ViewGroup
            }

            SpringboardItemType.DESCRIPTION.index -> {
                if (descriptionContainer == null) {
                    descriptionContainer = inflater.inflate(R.layout.series_springboard_description,
                            parent, false) as ViewGroup
                    val description = descriptionContainer?.findViewById(R.id.description_txt) as TextView
                    val currentProgramMaxLines = getSettingsConfig().lines.default
                    // A negative max means no upper limit once expanded: lines.max -1 yields
                    // Int.MAX_VALUE, while lines.max 6 with default 3 lets a tap grow the text
                    // from 3 to 6 lines.
                    val descriptionMaxLines = if (getSettingsConfig().lines.max >= 0) getSettingsConfig().lines.max else Int.MAX_VALUE

                    description.text = series.description

                    // The expand button is shown once the text is laid out and found to be cut off
                    val toggleButton = descriptionContainer!!.findViewById<View>(R.id.expand_btn)
                    // Set before posting so the first layout is measured at the default count,
                    // which ExpandTextRunnable compares lineCount against.
                    description.maxLines = currentProgramMaxLines
                    description.post(ExpandTextRunnable(description, currentProgramMaxLines, toggleButton,
                            descriptionMaxLines, this))
                }

                return descriptionContainer as ViewGroup
            }

            SpringboardItemType.SEASON_LIST.index -> {
                // Rebuilt on every call, so tab highlighting reflects selectedSeasonIndex as it is
                // at the time of the call.
                seasonListContainer = inflater.inflate(R.layout.series_springboard_season_list,
                        parent, false) as ViewGroup
                val topLine = seasonListContainer?.findViewById(R.id.season_top_line) as View
                val scrollView = seasonListContainer?.findViewById(R.id.season_scroll_view) as HorizontalScrollView
                if (series.isMediaOnly()) {
                    topLine.visibility = View.GONE
                    scrollView.visibility = View.GONE
                } else {
                    topLine.visibility = View.VISIBLE
                    scrollView.visibility = View.VISIBLE
                    // Both colours go through Color.parseColor, which throws
                    // IllegalArgumentException on an unparseable string, so series.imageUrl2, when
                    // set, must be a colour string such as #RRGGBB.
                    val seasonContent = seasonListContainer?.findViewById(R.id.season_content) as LinearLayout

                    // Get Default Season Label Color
                    val seasonLabelColor = Color.parseColor(context?.resources?.getString(R.color.normal_season))
                    // Get Selected Season Label Color
                    val selectedSeasonLabelColor = Color.parseColor(series.imageUrl2 ?:
                    context?.resources?.getString(R.color.selected_season))


                    // One tab per season index; a null season still gets a tab and a click
                    // listener but keeps the layout's default label text.
                    for (i in 0 until series.seasons.size) {
                        val season = series.getSeason(i)
                        val seasonFAIcon = inflater.inflate(R.layout.series_springboard_season_cell,
                                null, false) as ViewGroup

                        // Set Season Label
                        if (season != null) {
                            val label = seasonFAIcon.findViewById(R.id.season_label) as TextView
                            label.text = season.title?.toUpperCase()
                        }

                        seasonFAIcon.setOnClickListener(SeasonClickListener(i, season, this))

                        // The selected tab gets the selected colour and typeface style, the others
                        // the normal ones; with a null context the style falls back to 0,
                        // Typeface.NORMAL.
                        if(i == selectedSeasonIndex) {
                            seasonFAIcon.findViewById<TextView>(R.id.season_label).setTextColor(selectedSeasonLabelColor)
                            //set the font stype to bold or regular based on values/integers R.integer.selected_season_typeface_style
                            seasonFAIcon.findViewById<TextView>(R.id.season_label).typeface = Typeface.defaultFromStyle(context?.resources?.getInteger(R.integer.selected_season_typeface_style) ?: 0)

                        } else {
                            seasonFAIcon.findViewById<TextView>(R.id.season_label).setTextColor(seasonLabelColor)
                            //set the font stype to bold or regular based on values/integers R.integer.normal_season_typeface_style
                            seasonFAIcon.findViewById<TextView>(R.id.season_label).typeface = Typeface.defaultFromStyle(context?.resources?.getInteger(R.integer.normal_season_typeface_style) ?: 0)

                        }
                        seasonContent.addView(seasonFAIcon)
                    }
                }
                return seasonListContainer as ViewGroup
            }

            else -> {
                val episodeView = inflater.inflate(R.layout.series_springboard_episode_cell,
                        parent, false) as SeriesEpisodeCell
                // Position 7, for example, gives episodeIndex 2, the third episode.
                val episodeIndex = position - SpringboardItemType.EPISODE.index

                val season = if (series.seasons.size > selectedSeasonIndex)
                    series.seasons[selectedSeasonIndex] else null

                val episode: BaseContent? =
                if (season != null) {
                    // With a season, an index past its episodes yields null; without one,
                    // positions inside the media list show media items and any other position gets
                    // an empty BaseContent.
                    if (season.episodes.size > episodeIndex) {
                        season.episodes[episodeIndex] as BaseContent
                    } else null

                } else if(episodeIndex in 0 until series.media.size){
                    series.media[episodeIndex]
                } else {
                    BaseContent()
                }

                if (season != null) {
                    episodeView.season = season
                }
                episodeView.episode = episode
                episodeView.episodeIndex = episodeIndex
                episodeView.viewPosition = episodeIndex + SpringboardItemType.EPISODE.index
                episodeView.categoryTitle = null

                // Size the progress bar from the thumbnail container and the episode
                episode?.let {
                    val v = episodeView.findViewById(R.id.progressBar) as View
                    val layoutParams = v.layoutParams
                    layoutParams.width = computeWidthRatio(
                            episodeView.findViewById(R.id.thumbnail_container) as FrameLayout,
                            it)
                }

                if (episode?.isFeatured == true) { // Episode is Locked
                    episodeView.findViewById<RelativeLayout>(R.id.lock).visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the badge's space, so cells keep the same layout whether or
                    // not the badge shows.
                    episodeView.findViewById<RelativeLayout>(R.id.lock).visibility = View.INVISIBLE
                }

                if (episode?.isNew == true) { // User has added to bookmarks
                    episodeView.findViewById<RelativeLayout>(R.id.favorite).visibility = View.VISIBLE
                } else {
                    episodeView.findViewById<RelativeLayout>(R.id.favorite).visibility = View.INVISIBLE
                }

                // Taps on the thumbnail reach EpisodeClickListener, which reports this
                // episodeIndex together with selectedSeasonIndex, or season 0 when no season was
                // found.
                episodeView.findViewById<FrameLayout>(R.id.thumbnail_container).setOnClickListener(
                        EpisodeClickListener(this, episodeIndex, season))

                return episodeView
            }
        }
    }
}

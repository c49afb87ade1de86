/*
 * Shows a single content item on a springboard screen: its title, description, poster, play,
 * trailer and download controls and, when social features are on, like, dislike and menu controls.
 * The layout is inflated once in init. After that, addMediaItem fills it from a BaseContent, and
 * removeMediaItem refreshes the progress bar and social counters. Every button and callback only
 * forwards to the nullable presenter, so nothing reaches it until presenter is assigned.
 * checkDescriptionLines runs after each text change to decide whether the description can be
 * expanded.
 */
package tv.floatleft.flicore.ui.springboard.movie.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import app.R
import app.content.model.BaseContent
import app.config.FLIConfigProvider
import app.config.buildContentSubtitle
import app.config.computeWidthRatio
import app.config.getAdConfig
import app.config.getConfig
import app.config.getActiveConfig
import app.config.getSettingsConfig
import app.config.isAudio
import app.device.info.FeaturedCellSizer
import app.download.progress.DisplayMode
import app.dialog.ui.TextInputDialog
import d.a.a.a.x.actions.ContentActions
import series.springboard.view.SeriesMediaActionView
import app.movie.springboard.presenter.SpringboardView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.ui.movie.view.SocialMenu

/**
 * The view passes itself as the SeriesMediaActionView argument to presenter download calls and as
 * the SocialMenu delegate, so presenter and menu callbacks come back into the overrides below.
 */
@SuppressLint("ClickableViewAccessibility")
class MovieContentView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(ctx, attrs, defStyleAttr), SeriesMediaActionView, ContentActions
{
    // Forwards the refresh callback to the presenter's showProgress; it does nothing while
    // presenter is null.
    override fun onRefresh()
    {
        presenter?.showProgress()
    }

    override fun onItemLongPressed(favorite: BaseContent)
    {

    }

    override fun onCancel()
    {
        presenter?.showEmptyState()
    }

    // Starts as null, and every use goes through ?., so clicks and callbacks that arrive before it
    // is assigned are dropped.
    override var presenter: SpringboardView? = null

    val defaultLines = getSettingsConfig().lines.default
    // A negative configured maximum means no limit, while zero and above are kept as they are: max
    // = -1 gives Int.MAX_VALUE, and max = 0 stays 0.
    val maxLines = if(getSettingsConfig().lines.max >= 0) getSettingsConfig().lines.max else  Int.MAX_VALUE

    // Inflates the layout into this RelativeLayout before any findViewById, so all the lookups
    // below and in later methods resolve against it.
    init {
        View.inflate(ctx, R.layout.movie_content_view, this)
        // The listeners look up presenter when clicked, not when set, so they work once presenter
        // is assigned later.
        findViewById<RelativeLayout>(R.id.play_button).setOnClickListener { presenter?.showRetry() }
        findViewById<RelativeLayout>(R.id.trailer_button).setOnClickListener { presenter?.hideProgress() }
        // The social views stay at their layout visibility unless the active config enables social
        // features; only then does this view become the menu's delegate.
        if(FLIConfigProvider.getActiveConfig().isSocialEnabled()) {
            findViewById<RelativeLayout>(R.id.socialLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.favorite_state).visibility = View.VISIBLE
            findViewById<TextView>(R.id.social_details_txt).visibility = View.VISIBLE
            findViewById<SocialMenu>(R.id.menu).delegate = this
            findViewById<ImageView>(R.id.favorite_state).setOnClickListener { presenter?.showEmptyState() }
            // Tint the thumb icons with the like counter's text color
            findViewById<TextView>(R.id.likeCount).compoundDrawables.forEach {
                it?.setColorFilter(findViewById<TextView>(R.id.likeCount).currentTextColor, PorterDuff.Mode.SRC_IN)
            }
            findViewById<TextView>(R.id.dislikeCount).compoundDrawables.forEach {
                it?.setColorFilter(findViewById<TextView>(R.id.likeCount).currentTextColor, PorterDuff.Mode.SRC_IN)
            }
        }

        // A scrolling movement method lets the description scroll inside its bounded height.
        findViewById<TextView>(R.id.description_txt).movementMethod = ScrollingMovementMethod()

        // The thumbnail height is replaced only when the sizer reports a positive featured height,
        // and the new height is computed with the springboard ratio dimension.
        if(FeaturedCellSizer.featuredCellHeight(context) > 0) {
            findViewById<ImageView>(R.id.thumbnail_img).layoutParams.height = FeaturedCellSizer.featuredCellHeight(context, ratioResId = R.dimen.springboard_cell_ratio)
        }

        findViewById<TextView>(R.id.description_txt).maxLines = defaultLines
        // Called here for the layout's initial text, and again from addMediaItem once real content
        // is set.
        checkDescriptionLines()
    }

    // Posting defers the check until the TextView has been laid out, because lineCount is only
    // meaningful once a layout exists.
    private fun checkDescriptionLines() {
        findViewById<TextView>(R.id.description_txt).post {

            // With defaultLines = 3, a five-line description shows the expand button and makes the
            // text clickable, while a three-line description hides the button.
            if (findViewById<TextView>(R.id.description_txt).lineCount > defaultLines) {
                findViewById<ImageView>(R.id.expand_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.description_txt).setOnClickListener {
                    // The toggle state is read from maxLines itself: at defaultLines it expands to
                    // maxLines and swaps in the "less" icon, otherwise it collapses back to
                    // defaultLines.
                    if(findViewById<TextView>(R.id.description_txt).maxLines == defaultLines)
                    {
                        findViewById<TextView>(R.id.description_txt).maxLines = maxLines
                        findViewById<ImageView>(R.id.expand_btn).setImageResource(R.drawable.less)
                        findViewById<ImageView>(R.id.expand_btn).contentDescription = resources.getString(R.string.minimize)
                    } else {
                        findViewById<TextView>(R.id.description_txt).maxLines = defaultLines
                        findViewById<ImageView>(R.id.expand_btn).setImageResource(R.drawable.more_caret)
                        findViewById<ImageView>(R.id.expand_btn).contentDescription = resources.getString(R.string.maximize)
                    }
                }
            } else {
                findViewById<ImageView>(R.id.expand_btn).visibility = View.GONE
            }

        }
    }

    // Only the "channelColor" key is read, and it recolors the title text.
    override fun showParameters(data: Map<String, String>) {
        // Colors that cannot be parsed are ignored
        data["channelColor"]?.let {
            // Color.parseColor throws for strings it cannot parse; the catch turns that into null
            // so the second let is skipped and the title keeps its color.
            try { Color.parseColor(it) } catch (e: Exception) { null }
        }?.let {
            findViewById<TextView>(R.id.title_txt).setTextColor(it)
        }
    }

    // Holds the last content passed to addMediaItem.
    var selectedContent: BaseContent? = null
    // The text is set first so that Linkify and checkDescriptionLines below work on the new
    // description.
    override fun addMediaItem(content: BaseContent) {
        selectedContent =  content
        findViewById<TextView>(R.id.title_txt).text = content.title
        findViewById<TextView>(R.id.description_txt).text = content.description

        if (content.videoInfo.format.isAudio) {
            findViewById<TextView>(R.id.button_play_text).text = context.resources.getString(R.string.play_audio)
            findViewById<ImageView>(R.id.button_play_icon).setImageResource(R.drawable.icon_audio)
        }

        // The literal "default_image" is resolved as a drawable resource of this package by name
        // and shown as the Ion placeholder; any other value is loaded by Ion as an image source.
        if (content.springboardPoster == "default_image") {
            val id = context.resources.getIdentifier(content.springboardPoster, "drawable", context.packageName)
            Ion.with(findViewById<ImageView>(R.id.thumbnail_img)).placeholder(id).load("")
        } else {
            Ion.with(findViewById<ImageView>(R.id.thumbnail_img)).load(content.springboardPoster)
        }

        // Turns web URLs in the description into links after the text is assigned.
        Linkify.addLinks(findViewById<TextView>(R.id.description_txt), Linkify.WEB_URLS)
        checkDescriptionLines()

        // The trailer button is shown only when the parent content has a non-blank video URL.
        if (!content.parent?.videoInfo?.url.isNullOrBlank()) {
            findViewById<RelativeLayout>(R.id.trailer_button).visibility = View.VISIBLE
        }
        // An empty URL on the content's own video hides the play button.
        if (content.videoInfo.url.isEmpty()) findViewById<RelativeLayout>(R.id.play_button).visibility = View.GONE

        val params = findViewById<View>(R.id.progressBar).layoutParams
        // The progress bar width comes from computeWidthRatio over the container and this content;
        // removeMediaItem repeats the same step.
        params.width = computeWidthRatio(findViewById<FrameLayout>(R.id.progressBarContainer), content)

        // With social features on, the counters get click handlers. Without them, the subtitle and
        // category text are filled instead.
        if (FLIConfigProvider.getActiveConfig().isSocialEnabled()) {
            findViewById<TextView>(R.id.likeCount).setOnClickListener { onLikeClicked(this@MovieContentView) }
            findViewById<TextView>(R.id.dislikeCount).setOnClickListener { onDislikeClicked(this@MovieContentView) }
            findViewById<ImageView>(R.id.socialMenuToggle).setOnClickListener { toggleSocialMenu(this@MovieContentView) }
        } else {
            findViewById<TextView>(R.id.details_txt).text = buildContentSubtitle(content)
            findViewById<TextView>(R.id.category).text = content.category.title
        }
        // INVISIBLE rather than GONE keeps the lock's space in the layout when the content is not
        // featured.
        if (content.isFeatured) {
            findViewById<RelativeLayout>(R.id.lock).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.lock).visibility = View.INVISIBLE
        }
        // The download controls are touched only when downloads are enabled in the ad config and
        // the content has a non-empty video URL.
        if(getAdConfig().isDownloadEnabled()) {
            if (!content.videoInfo.url.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.download_media_button).visibility = View.VISIBLE
                // A null result from loadVideoInfo sends updateDownloadState with true. A percent
                // below 100 shows the in-progress controls, and 100 or more sends
                // updateDownloadState with false and shows the delete label.
                content.loadVideoInfo(context)?.let { item ->
                    if (item.downloadPercent < 100) {
                        // In progress-only mode, the switch and icon are hidden and the circular
                        // progress views are shown. Otherwise the icon or the checked switch is
                        // shown, depending on the configured button style.
                        if (getAdConfig().showsDownloadProgressOnly()) {
                            findViewById<Switch>(R.id.download_media_button_switch).visibility = View.GONE
                            findViewById<ImageView>(R.id.download_media_button_icon).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.contentCircularProgressBar).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.unexpected_time_download).visibility = View.VISIBLE
                        } else {
                            if (getAdConfig().downloadButtonStyle() == DisplayMode.ICON) {
                                findViewById<ImageView>(R.id.download_media_button_icon).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.download_media_button_icon).setImageResource(R.drawable.unexpected_time_icon)
                                findViewById<Switch>(R.id.download_media_button_switch).visibility = View.GONE
                            } else {
                                findViewById<ImageView>(R.id.download_media_button_icon).visibility = View.GONE
                                findViewById<Switch>(R.id.download_media_button_switch).visibility = View.VISIBLE
                                findViewById<Switch>(R.id.download_media_button_switch).isChecked = true
                            }
                            findViewById<RelativeLayout>(R.id.contentCircularProgressBar).visibility = View.GONE
                            findViewById<ImageView>(R.id.unexpected_time_download).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.download_media_button_text).text = resources.getString(R.string.download_media_button_downloading)
                        // While the download is below 100 percent, clicking the button calls
                        // showDownloadStarted, and showDownloadCancelled is called once right
                        // away.
                        findViewById<RelativeLayout>(R.id.download_media_button).setOnClickListener {
                            presenter?.showDownloadStarted(content, this@MovieContentView)
                        }
                        presenter?.showDownloadCancelled(content, this@MovieContentView)
                    } else {
                        presenter?.updateDownloadState(content, this@MovieContentView, false)
                        findViewById<TextView>(R.id.download_media_button_text).text =
                            resources.getString(R.string.download_media_button_delete)
                    }
                } ?: run {
                    presenter?.updateDownloadState(content, this@MovieContentView,true)
                }
            }
        }
        // These two presenter calls run for every content, whether or not downloads are enabled.
        presenter?.showDownloadProgress(content, this@MovieContentView)
        presenter?.showDownloadFailed(content, this@MovieContentView)
    }

    override fun onItemSelected(item: BaseContent) {
    }

    // Refreshes the progress bar width and, when social features are on, the counters, menu labels
    // and thumb icons from the content's metadata.
    override fun removeMediaItem(content: BaseContent) {
        val params = findViewById<View>(R.id.progressBar).layoutParams
        params.width = computeWidthRatio(findViewById<FrameLayout>(R.id.progressBarContainer), content)
        if(getConfig().isSocialEnabled()) {
            // A missing author name leaves an empty string before the " |" separator and the
            // subtitle.
            findViewById<TextView>(R.id.social_details_txt).text = ("${content.metadata?.author?.name ?: ""} |" + buildContentSubtitle(content)).trimMargin()
            // Missing metadata values show "-" in place of the view, like and dislike counts.
            findViewById<TextView>(R.id.viewCount).text = "${content.metadata?.parentId ?: "-"} Views"
            findViewById<TextView>(R.id.likeCount).text = "${content.metadata?.anchorId ?: "-"}"
            findViewById<TextView>(R.id.dislikeCount).text = "${content.metadata?.nextCursor ?: "-"}"
            presenter?.showDownloadProgress(content, this@MovieContentView)
            presenter?.showDownloadFailed(content, this)
            // The menu labels and thumb icons are updated only when metadata is present; otherwise
            // they keep their previous state.
            content.metadata?.let { data ->
                findViewById<SocialMenu>(R.id.menu).apply {
                    if (data.doesUserSubscribeToContent()) findViewById<TextView>(R.id.subscribe).text = resources.getString(R.string.unsubscribe_action)
                    else findViewById<TextView>(R.id.subscribe).text = resources.getString(R.string.subscribe_action)
                    if (content.isFavorite) findViewById<TextView>(R.id.favorites).text = context.getString(R.string.remove_from_favorites)
                    else findViewById<TextView>(R.id.favorites).text = context.getString(R.string.add_to_favorites)
                }
                // Like icons are placed on the right of the count and dislike icons on the left,
                // each switching between filled and outline drawables by the user's vote.
                if (data.didUserLikeContent()) findViewById<TextView>(R.id.likeCount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_thumbed_up, 0)
                else findViewById<TextView>(R.id.likeCount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_thumb_up, 0)
                if (data.didUserDislikeContent()) findViewById<TextView>(R.id.dislikeCount).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_thumbed_down, 0, 0, 0)
                else findViewById<TextView>(R.id.dislikeCount).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_thumb_down, 0, 0, 0)
            }
        }
    }

    // An authenticated user gets a full-size TextInputDialog added as a child of this view;
    // everyone else triggers the presenter's hideEmptyState.
    override fun onDismiss() {
        if (presenter?.isAuthenticated() == true) {
            TextInputDialog(context).apply {
                setTitle(context.resources.getString(R.string.flag_content))
                setMessage(context.resources.getString(R.string.flag_content_msg))
                setPositiveButtonText(context.resources.getString(R.string.confirm))
                setNegativeButtonText(context.resources.getString(R.string.cancel))
                setOnPositiveButtonClickListener {
                    // Inside apply, findViewById looks up the input field within the dialog. Blank
                    // input leaves the dialog open and sends nothing.
                    if (findViewById<EditText>(R.id.inputField).text.isNullOrBlank()) return@setOnPositiveButtonClickListener
                    else {
                        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<EditText>(R.id.inputField).windowToken, 0)
                        // Hides the keyboard, removes the dialog, and then passes the entered text
                        // to the presenter's showError.
                        this@MovieContentView.removeView(this)
                        this@MovieContentView.presenter?.showError(findViewById<EditText>(R.id.inputField).text.toString())
                    }
                }
                setOnNegativeButtonClickListener { this@MovieContentView.removeView(this) }
                // MATCH_PARENT in both directions makes the dialog cover this whole
                // RelativeLayout.
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            }.also { dialog ->
                addView(dialog)
            }
        }
        else presenter?.hideEmptyState()
    }

    // The like counter's click goes to the presenter's navigateBack.
    private fun onLikeClicked(v: MovieContentView) {
        presenter?.navigateBack()
    }
    // The dislike counter's click goes to the presenter's refreshContent.
    private fun onDislikeClicked(v: MovieContentView) {
        presenter?.refreshContent()
    }
    // Toggles the SocialMenu found inside the given view.
    private fun toggleSocialMenu(v: MovieContentView) {
        v.findViewById<SocialMenu>(R.id.menu).toggleVisibility()
    }

}

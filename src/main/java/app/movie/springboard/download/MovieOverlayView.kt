/*
 * Builds a full-screen springboard overlay for one movie. It inflates the layout, lifts the scroll
 * view above the navigation menu when that menu is enabled, and wires the play, trailer, favorite
 * and add/remove buttons to a ChannelEventListener. The overlay is also the callback target of its
 * more-content row and of the download button listeners. Most of its callback overrides do
 * nothing, while selection, play and download callbacks forward to the listener or rewire the
 * download button. toggleDownloadButton redraws a download button for either the icon or the
 * switch display mode, and cancelDownload lays a confirm dialog over the overlay whose
 * confirmation resets that button.
 */
package app.movie.springboard.download

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import app.config.getAdConfig
import app.config.createDialog
import app.config.getStringResourceByName
import app.config.hideOnOffline
import app.config.logSeason
import app.config.getStoreConfig
import app.config.toSlug
import app.config.getUiConfig
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.dialog.ui.OverlayDialogView
import app.download.progress.DisplayMode
import app.main.DimenIds
import app.main.DrawableIds
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds
import app.movie.springboard.presenter.MovieSpringboardActions
import app.ui.tubechannel.events.ChannelEventListener
import app.ui.view.PresenterAwareView
import tv.floatleft.flicore.ui.springboard.movie.view.MoreContentRowView
import tv.floatleft.flicore.ui.springboard.movie.view.MovieContentView

/**
 * Overlay showing a movie's springboard with play, trailer, favorite, user action and download buttons
 * for the passed in [BaseContent]
 */
class MovieOverlayView(private val viewContext: Context?, movie: BaseContent, val listener: ChannelEventListener?) : RelativeLayout(viewContext), ChannelEventListener, PresenterAwareView<MovieDownloadPresenter>, MovieSpringboardActions {

    /**
     * Starts null; nothing in this class assigns or reads it.
     */
    override var presenter: MovieDownloadPresenter? = null
    /**
     * Holds the last confirm dialog added by cancelDownload. The dialog's confirm action removes
     * whatever this field holds at the moment it runs, not the dialog it was created with.
     */
    var dialog:OverlayDialogView? = null

    init {
        // The layout is inflated into this RelativeLayout itself, so every findViewById below, and
        // the later calls that pass this as the item view, search the overlay's own children.
        inflate(viewContext, LayoutIds.movie_overlay, this)


        // The bottom margin equals the navigation menu item height when that menu is enabled, so
        // the scrolling content ends above the menu. Otherwise it is 0. getDimension returns
        // pixels as a float and toInt truncates it, so 48.7 px becomes 48.
        val marginBottomDimen = if (getUiConfig().navigationMenu.enabled) {
            this.context.resources.getDimension(DimenIds.nav_menu_item_height).toInt()
        } else {
            0
        }
         // nav menu item height
        val scrollViewLayoutParams = findViewById<ScrollView>(ViewIds.springboard_scrollview).layoutParams as RelativeLayout.LayoutParams

        scrollViewLayoutParams.setMargins(0,0,0,marginBottomDimen)

        // The params object is assigned back rather than only mutated, so the view picks up the
        // new margin through a fresh layout request.
        findViewById<ScrollView>(ViewIds.springboard_scrollview).layoutParams = scrollViewLayoutParams

        val height = RelativeLayout.LayoutParams.MATCH_PARENT
        findViewById<RelativeLayout>(ViewIds.springboard_container)
            .layoutParams.height = height

        // Taps on the overlay background are forwarded as onResume to the outer listener, not
        // handled by this class's own empty onResume.
        findViewById<LinearLayout>(ViewIds.overlayRoot).setOnClickListener {
            listener?.onResume()
        }

        findViewById<RelativeLayout>(ViewIds.play_button).setOnClickListener {
            // The movie is sent with position 0. playContent sends content the same way.
            listener?.onMediaItemClicked(movie, 0)
        }

         findViewById<RelativeLayout>(ViewIds.trailer_button).setOnClickListener {
             // The trailer button plays the movie's parent content. When there is no parent, the
             // tap is ignored.
             if (movie.parent != null) {
                 listener?.onMediaItemClicked(movie.parent!!, 0)
             }
         }

        // Both buttons are bound against the overlay itself, because the overlay's inflated layout
        // holds their views.
        bindFavoriteButton(movie, this)

        bindUserActionButton(movie, this)

        // Row events come back to this overlay. Of those events, only onContentSelected and
        // playContent reach the outer listener.
        findViewById<MoreContentRowView>(ViewIds.more_content_row_view).presenter = this

        findViewById<MoreContentRowView>(ViewIds.more_content_row_view).showTitle("")

        findViewById<MovieContentView>(ViewIds.movie_content_view).addMediaItem(movie)

    }

    override fun logEvent(index: Int, s: String?) {
        // Delegates straight to the logSeason config helper with the index and label unchanged.
        logSeason(index, s)
    }

    /**
     * Overrides with an empty body, here and below, ignore the event. The ones that act are
     * logEvent, onContentSelected, playContent, cancelDownload and toggleDownloadButton.
     */
    override fun onItemsRemoved(positionStart: Int, itemCount: Int) {

    }

    override fun onItemsInserted(positionStart: Int, itemCount: Int) {

    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onContentFocused(content: BaseContent, viewItem: View) {

    }

    override fun downloadMedia(content: BaseContent, view: View) {

    }

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onResume() {

    }

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onDestroy() {

    }

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onRowBound(mediaItem: BaseContent, viewRow: View) {
    }

    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {
    }

    override fun onContentBound(content: BaseContent, position: Int) {
    }

    override fun onContentRecycled(content: BaseContent) {

    }

    override fun onContentSelected(content: BaseContent) {
        // A selection is reported to the outer listener under a different callback,
        // onMediaItemBound.
        listener?.onMediaItemBound(content)
    }

    override fun onContentViewAttached(content: BaseContent, viewItem: View) {

    }

    override fun onMediaItemBound(mediaItem: BaseContent) {

    }

    override fun onSeriesClicked(series: Series) {

    }

    override fun onCategoryClicked(category: VideoContent) {

    }

    override fun goToMoreContent(content: Series) {

    }

    override fun onGuideClicked(guide: ContentCollection) {

    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {

    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun playContent(content: BaseContent) {
        listener?.onMediaItemClicked(content, 0)
    }

    /**
     * Shows a confirm dialog on top of the overlay. Nothing changes until its positive button is
     * pressed; only the dialog's own action runs the reset.
     */
    override fun cancelDownload(content: BaseContent, viewItem: View) {
        // Resources are read null-safely below, so with a null context the title and message are
        // set to null.
        var dialogView:OverlayDialogView = createDialog(viewContext)
        dialogView.setTitle(viewContext?.resources?.getString(StringIds.cancel_download_dialog_title))
        dialogView.setMessage(viewContext?.resources?.getString(StringIds.cancel_download_dialog_msg))
        // On confirm, three steps run in order. The dialog held in the field is removed, the outer
        // listener gets onContentFocused for the item, and the button is redrawn in its startable
        // state with canStartDownload true.
        dialogView.positiveButtonAction = {
            removeView(dialog)
            listener?.onContentFocused(content, viewItem)
            toggleDownloadButton(content, viewItem, true)
        }
        // Full-size params make the dialog cover the whole overlay, and adding it last puts it
        // above the existing children.
        dialogView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        dialog = dialogView

        addView(dialog)
    }

    override fun onMediaItemClicked(content: BaseContent, position: Int) {

    }

    /**
     * Redraws the download button inside viewItem for the mode in getAdConfig().buttonType. In
     * each mode, canStartDownload picks between the start state and the downloaded state. Each
     * branch also attaches a different listener class that receives this overlay, the item and the
     * current state.
     */
    override fun toggleDownloadButton(
        selectedMediaItem: BaseContent,
        viewItem: View,
        canStartDownload: Boolean
    ) {

        // In ICON mode, the icon and text carry the state, so the switch is hidden.
        if (getAdConfig().buttonType == DisplayMode.ICON) {
            viewItem.findViewById<Switch>(ViewIds.download_media_button_switch).visibility = View.GONE

            // The button is made clickable again in both modes, even if a previous state had
            // disabled it.
            viewItem.findViewById<RelativeLayout>(ViewIds.download_media_button)
                .setClickable(true)

            viewItem.findViewById<RelativeLayout>(ViewIds.contentCircularProgressBar).visibility = View.GONE

            // The circular progress is hidden, and its text and value are reset to empty and 0. A
            // view that showed progress before therefore starts clean.
            viewItem.findViewById<TextView>(ViewIds.circularProgressBarText).text = ""
            viewItem.findViewById<ProgressBar>(ViewIds.circularProgressBar).progress = 0

            if (canStartDownload) {
                // Start state: start text and start icon, with CancelDownloadListener attached.
                viewItem.findViewById<TextView>(ViewIds.download_media_button_text).text = viewItem.resources?.getString(StringIds.download_media_button_start)
                viewItem.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.VISIBLE
                viewItem.findViewById<ImageView>(ViewIds.download_media_button_icon).setImageResource(DrawableIds.download_start)

                viewItem.findViewById<RelativeLayout>(ViewIds.download_media_button)
                    .setOnClickListener(
                        CancelDownloadListener(viewItem = viewItem,
                            contentView = this,
                            viewState =  canStartDownload,
                            mediaItem = selectedMediaItem,
                            view = viewItem)
                    )

                // hideOnOffline is applied only in the start state, never to the downloaded state.
                viewItem.findViewById<RelativeLayout>(ViewIds.download_media_button).hideOnOffline()
            } else {
                // Downloaded state: done icon and delete text, with ResumeDownloadListener
                // attached.
                viewItem.findViewById<ImageView>(ViewIds.download_media_button_icon).setImageResource(DrawableIds.download_done)
                viewItem.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.VISIBLE
                viewItem.findViewById<TextView>(ViewIds.download_media_button_text).text = viewItem.resources?.getString(StringIds.download_media_button_delete)

                viewItem.findViewById<RelativeLayout>(ViewIds.download_media_button)
                    .setOnClickListener(ResumeDownloadListener(viewItem = viewItem,
                        contentView = this,
                        viewState =  canStartDownload,
                        mediaItem = selectedMediaItem,
                        view = viewItem))
            }
        } else {
            // In the other mode, the switch carries the state, so the icon and progress views are
            // hidden.
            viewItem.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.GONE

            viewItem.findViewById<RelativeLayout>(ViewIds.contentCircularProgressBar).visibility = View.GONE

            viewItem.findViewById<RelativeLayout>(ViewIds.download_media_button)
                .setClickable(true)

            if (canStartDownload) {
                viewItem.findViewById<TextView>(ViewIds.download_media_button_text).text = viewItem.resources?.getString(StringIds.download_media_button_start)
                // An unchecked switch marks the start state, and DownloadingStateListener is
                // attached.
                viewItem.findViewById<Switch>(ViewIds.download_media_button_switch).isChecked = false
                viewItem.findViewById<RelativeLayout>(ViewIds.download_media_button)
                    .setOnClickListener(DownloadingStateListener(viewItem = viewItem,
                        contentView = this,
                        viewState =  canStartDownload,
                        mediaItem = selectedMediaItem,
                        view = viewItem))

                viewItem.findViewById<RelativeLayout>(ViewIds.download_media_button).hideOnOffline()
            } else {
                // A checked switch marks the downloaded state, and StartDownloadListener is
                // attached.
                viewItem.findViewById<Switch>(ViewIds.download_media_button_switch).isChecked = true
                viewItem.findViewById<TextView>(ViewIds.download_media_button_text).text = viewItem.resources?.getString(StringIds.download_media_button_delete)

                viewItem.findViewById<RelativeLayout>(ViewIds.download_media_button)
                    .setOnClickListener(StartDownloadListener(viewItem = viewItem,
                        contentView = this,
                        viewState =  canStartDownload,
                        mediaItem = selectedMediaItem,
                        view = viewItem))
            }
        }
    }

    /*
     * toggleDownloadButton builds its click listeners with these argument names; each maps them
     * onto the listener's constructor, in the same order.
     */
    private fun CancelDownloadListener(viewItem: View, contentView: MovieOverlayView, viewState: Boolean, mediaItem: BaseContent, view: View) =
        CancelDownloadListener(rootView = viewItem, listener = contentView, downloadable = viewState, content = mediaItem, anchorView = view)

    /**
     * Inside each helper, the named arguments match only the listener class's constructor
     * parameters. The call therefore resolves to that constructor, not back to the helper. The
     * same item view is passed both as the root view and as the anchor view.
     */
    private fun ResumeDownloadListener(viewItem: View, contentView: MovieOverlayView, viewState: Boolean, mediaItem: BaseContent, view: View) =
        ResumeDownloadListener(view = viewItem, listener = contentView, downloadable = viewState, content = mediaItem, anchorView = view)

    private fun DownloadingStateListener(viewItem: View, contentView: MovieOverlayView, viewState: Boolean, mediaItem: BaseContent, view: View) =
        DownloadingStateListener(rootView = viewItem, listener = contentView, downloadable = viewState, content = mediaItem, anchorView = view)

    private fun StartDownloadListener(viewItem: View, contentView: MovieOverlayView, viewState: Boolean, mediaItem: BaseContent, view: View) =
        StartDownloadListener(view = viewItem, listener = contentView, downloadable = viewState, content = mediaItem, anchorView = view)

    /**
     * Shows and binds the add/remove button only when addRemoveAction is enabled; otherwise its
     * visibility is left as the layout sets it. The remove or add labels and actions depend on
     * isAvailable. A per-type tag config can then relabel the button or hide it.
     */
    fun bindUserActionButton(selectedMediaItem: BaseContent, viewItem: View) {

        getStoreConfig().addRemoveAction.let {
            if (it.enabled) {
                // The button stays visible only if a branch below clears this flag. Otherwise it
                // is hidden at the end.
                var hideButton = true

                viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).visibility = View.VISIBLE
                viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).setClickable(true)

                // isAvailable is compared to true, so a null value is treated like false and shows
                // the add state.
                if (selectedMediaItem.isAvailable == true) {
                    viewItem.findViewById<ImageView>(ViewIds.user_action_add_remove_button_icon).setImageResource(
                        DrawableIds.icon_remove)
                    viewItem.findViewById<TextView>(ViewIds.user_action_add_remove_button_text).text =  viewItem.resources?.getString(StringIds.user_action_remove_button)

                    viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).setOnClickListener {
                        // The button disables itself on tap, so repeat taps send nothing until it
                        // is bound again, which sets it clickable at the start of this method.
                        viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).setClickable(false)
                        listener?.onMediaItemAttached(selectedMediaItem, viewItem)
                    }
                } else {
                    viewItem.findViewById<ImageView>(ViewIds.user_action_add_remove_button_icon).setImageResource(
                        DrawableIds.icon_add)
                    viewItem.findViewById<TextView>(ViewIds.user_action_add_remove_button_text).text =  viewItem.resources?.getString(StringIds.user_action_add_button)


                    viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).setOnClickListener {
                        viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).setClickable(false)
                        listener?.onMediaItemFocused(selectedMediaItem, viewItem)
                    }
                }


                // The same config is read again. Its type map is looked up by the slug of
                // contentId.
                getStoreConfig().addRemoveAction.let {
                    if (it.enabled) {
                        val contentType = selectedMediaItem.contentId.toSlug()
                        // A slug with no entry in the type map keeps the button with its default
                        // labels.
                        if (it.types.tag.containsKey(contentType)) {
                            val typeConfig = it.types.tag.get(contentType)
                            val isTypeEnabled = typeConfig?.enabled
                            // Comparing with false means a missing enabled value, or a missing
                            // type config, still counts as enabled. For example, enabled == false
                            // for that slug leaves hideButton true and hides the button, while
                            // null keeps it.
                            if (isTypeEnabled != false) {
                                if (selectedMediaItem.isAvailable == true) {
                                    // If the type has no labelResources, the default labels set
                                    // above remain. Otherwise the configured resource name is
                                    // resolved through getStringResourceByName.
                                    typeConfig?.let { typeConfig ->
                                        typeConfig.labelResources?.let {labelResources ->
                                            labelResources.remove.let {
                                                viewItem.findViewById<TextView>(
                                                    ViewIds.user_action_add_remove_button_text
                                                ).text =
                                                    viewItem.context.getStringResourceByName(it)
                                            }
                                        }
                                    }
                                } else {
                                    typeConfig?.let { typeConfig ->
                                        typeConfig.labelResources?.let {labelResources ->
                                            labelResources.add.let {
                                                viewItem.findViewById<TextView>(
                                                    ViewIds.user_action_add_remove_button_text
                                                ).text =
                                                    viewItem.context.getStringResourceByName(it)
                                            }
                                        }
                                    }
                                }
                                hideButton = false

                            }
                        } else {
                            hideButton = false
                        }
                    }

                    if (hideButton) {
                        viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * When favorites are disabled in store config, nothing is changed and the button keeps its
     * layout visibility.
     */
    fun bindFavoriteButton(selectedMediaItem: BaseContent, viewItem: View) {
        // Set up the favorite button
        if (getStoreConfig().favorite.enabled) {
            // Unlike the add/remove type lookup, this check compares the raw contentId, not its
            // slug. A match hides the button and skips all binding.
            if (getStoreConfig().favorite.disableOnTypes.contains<Any?>(selectedMediaItem.contentId)) {
                viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).visibility = View.GONE
                return
            }
            viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).visibility = View.VISIBLE
            viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).setClickable(true)

            // A favorite item shows the favorite icon and remove text, and a tap sends
            // onMediaItemRecycled. An item that is not a favorite shows add text, and a tap sends
            // onMediaItemLongClicked.
            if (selectedMediaItem.isFavorite) {
                viewItem.findViewById<ImageView>(ViewIds.favorite_button_icon).setImageResource(
                    DrawableIds.icon_favorite)
                viewItem.findViewById<TextView>(ViewIds.favorite_button_text).text =  viewItem.resources?.getString(StringIds.remove_from_favorites)
                viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).setOnClickListener {
                    // As with the add/remove button, the tap disables the button until the next
                    // bind makes it clickable again.
                    viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).setClickable(false)
                    listener?.onMediaItemRecycled(selectedMediaItem, viewItem)
                }
            } else {
                viewItem.findViewById<ImageView>(ViewIds.favorite_button_icon).setImageResource(
                    DrawableIds.icon_unfavorite)
                viewItem.findViewById<TextView>(ViewIds.favorite_button_text).text =  viewItem.resources?.getString(StringIds.add_to_favorites)
                viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).setOnClickListener {
                    viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).setClickable(false)
                    listener?.onMediaItemLongClicked(selectedMediaItem, viewItem)
                }
            }
        }

    }
}

/**
 * toggleDownloadButton as the presenter and the download listeners call it, with named arguments.
 */
fun MovieOverlayView.toggleDownloadButton(content: BaseContent, view: View, downloadable: Boolean) =
    toggleDownloadButton(selectedMediaItem = content, viewItem = view, canStartDownload = downloadable)

/*
 * Drives the action buttons of a movie springboard screen (add/remove, favorite and download) and
 * the navigation from its more-content row to further springboards. Store and ad configuration
 * decide whether each button is shown and how it is labelled and wired. The download button has
 * two display modes, an icon with a circular progress ring or a switch, and
 * toggleMediaDownloadButton picks one from getAdConfig().buttonType. updateDownloadProgressBar
 * feeds ProgressState updates into the same views and flips the button to its delete state once
 * progress reaches 100. Download click handlers replace themselves as the state moves from start
 * to cancel, and from done to delete back to start.
 */
package tv.floatleft.flicore.ui.springboard.movie

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.Keep
import app.main.DrawableIds
import app.main.StringIds
import app.main.ViewIds
import app.auth.IAuthenticator as AuthRepository
import app.config.getAdConfig
import app.config.authenticator
import app.config.baseActivity
import app.config.baseApplication
import app.config.getStoreConfig
import app.config.getStringResourceByName
import app.config.hideOnOffline
import app.config.toSlug
import app.http.db.FliDbProvider
import app.content.model.BaseContent
import app.content.model.Series
import app.content.model.ViewAllContent
import app.download.progress.DisplayMode
import app.download.progress.ProgressState
import app.movie.springboard.MovieSpringboardView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.viewall.ViewAllScreen

@Keep
class MovieSpringboardScreen(
    content: BaseContent,
    fromScreen: String = ""
) : MovieSpringboardView(content, fromScreen) {

    companion object {

        const val TAG = "MovieSpringboardScreen"
    }

    /**
     * Redraws the add/remove button from selectedMediaItem.isAvailable. True gives the remove icon
     * and label and a click that calls removeUserAction; anything else gives the add variant,
     * which calls addUserAction. If addRemoveAction is disabled, nothing is touched, so the button
     * keeps whatever visibility it already had.
     */
    override fun toggleActionAddRemoveButton(selectedMediaItem: BaseContent, viewItem: View) {
        if (getStoreConfig().addRemoveAction.enabled) {
            viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).visibility = View.VISIBLE
            viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).isClickable = true
            // A null isAvailable counts as not added.
            if (selectedMediaItem.isAvailable == true) {
                viewItem.findViewById<ImageView>(ViewIds.user_action_add_remove_button_icon)
                    .setImageResource(DrawableIds.icon_remove)
                viewItem.findViewById<TextView>(ViewIds.user_action_add_remove_button_text).text =
                        viewItem.resources?.getString(StringIds.user_action_remove_button)
                viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).setOnClickListener {
                    // Blocks repeat taps until a later call to this method sets isClickable back
                    // to true.
                    viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).isClickable = false
                    removeUserAction(selectedMediaItem, viewItem)
                }
            } else {
                viewItem.findViewById<ImageView>(ViewIds.user_action_add_remove_button_icon)
                    .setImageResource(DrawableIds.icon_add)
                viewItem.findViewById<TextView>(ViewIds.user_action_add_remove_button_text).text =
                        viewItem.resources?.getString(StringIds.user_action_add_button)
                viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).setOnClickListener {
                    viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).isClickable = false
                    addUserAction(selectedMediaItem, viewItem)
                }
            }
            // Hidden unless a check below clears the flag. Example: if types.tag maps the slug of
            // content.type to properties with enabled false, neither branch clears it and the
            // button goes GONE. A slug missing from the map keeps the default labels and leaves
            // the button visible.
            var shouldHideButton = true
            val addRemoveAction = getStoreConfig().addRemoveAction
            run {
                // Set the button label to the value specified in configuration
                if (addRemoveAction.enabled) {
                    // The lookup key is the slug of the screen's content.type, not
                    // selectedMediaItem.type, and the unslugged type is never tried.
                    if (addRemoveAction.types.tag.containsKey(content.type.toSlug())) {
                        // typeProperties is still null if the map stores a null value under the
                        // key; then enabled != false holds, the button stays and the default
                        // labels are kept.
                        val typeProperties = addRemoveAction.types.tag[content.type.toSlug()]
                        // A content type whose only_supported option is set to false keeps the button hidden.
                        if (typeProperties?.enabled != false) {
                            if (selectedMediaItem.isAvailable == true) {
                                // replace label_remove label
                                typeProperties?.labelResources?.remove?.let {
                                    // A label name from config replaces the default text through
                                    // getStringResourceByName; a null remove name leaves the
                                    // default set above.
                                    viewItem.findViewById<TextView>(ViewIds.user_action_add_remove_button_text).setText(
                                        getStringResourceByName(
                                            viewItem.context, it
                                        )
                                    )
                                }
                            } else {
                                typeProperties?.labelResources?.add?.let {
                                    viewItem.findViewById<TextView>(ViewIds.user_action_add_remove_button_text).setText(
                                        getStringResourceByName(
                                            viewItem.context, it
                                        )
                                    )
                                }
                            }
                            shouldHideButton = false
                        }
                    } else {
                        shouldHideButton = false
                    }
                }
                if (shouldHideButton) {
                    viewItem.findViewById<RelativeLayout>(ViewIds.user_action_add_remove_button).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Favorites follow isFavorite. True shows icon_favorite and a click to removeFavorite; false
     * shows icon_unfavorite and a click to addFavorite. With favorite disabled in config, the
     * button is left as it was.
     */
    override fun toggleFavoriteButton(selectedMediaItem: BaseContent, viewItem: View) {
        if (getStoreConfig().favorite.enabled) {
            // Matches the raw selectedMediaItem.type against disableOnTypes, unlike the slugged
            // lookup used for add/remove. A hit hides the button and skips all wiring, including
            // the clickable reset.
            if (getStoreConfig().favorite.disableOnTypes.contains(selectedMediaItem.type)) {
                viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).visibility = View.GONE
                return
            }
            viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).visibility = View.VISIBLE
            viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).isClickable = true
            if (selectedMediaItem.isFavorite) {
                viewItem.findViewById<ImageView>(ViewIds.favorite_button_icon).setImageResource(DrawableIds.icon_favorite)
                viewItem.findViewById<TextView>(ViewIds.favorite_button_text).text =
                    viewItem.resources?.getString(StringIds.remove_from_favorites)
                viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).setOnClickListener {
                    // The tap is blocked until the next call here sets isClickable true again.
                    viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).isClickable = false
                    removeFavorite(selectedMediaItem, viewItem)
                }
            } else {
                viewItem.findViewById<ImageView>(ViewIds.favorite_button_icon).setImageResource(
                    DrawableIds.icon_unfavorite
                )
                viewItem.findViewById<TextView>(ViewIds.favorite_button_text).text =
                    viewItem.resources?.getString(StringIds.add_to_favorites)
                viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).setOnClickListener {
                    viewItem.findViewById<RelativeLayout>(ViewIds.favorite_button).isClickable = false
                    addFavorite(selectedMediaItem, viewItem)
                }
            }
        }
    }

    /**
     * Shows the loading flag before super runs. After super returns, it binds
     * moreContentRowPresenter and then attaches it to view.moreContentRowView, so view must be
     * usable by that point.
     */
    override fun onSubscribe(context: Context?) {
        baseActivity?.showLoadingFlag()
        super.onSubscribe(context)
        bind(moreContentRowPresenter)
        moreContentRowPresenter.attachView(view.moreContentRowView)
    }

    /**
     * Teardown: super also unbinds the presenter taken with bind in onSubscribe.
     */
    override fun onUnsubscribe(context: Context?) {
        super.onUnsubscribe(context)
    }

    override fun goToSelectedMoreContentSpringboard(content: BaseContent) {
        // The value goes through Any so the is-check against ViewAllContent compiles whatever the
        // declared relation between the two types. A ViewAllContent opens the view-all list;
        // anything else opens a new movie springboard that carries this screen's fromScreen
        // onward.
        if ((content as Any) is ViewAllContent)
            navigator.goTo(ViewAllScreen(content as ViewAllContent))
        else
            navigator.goTo(MovieSpringboardScreen(content, fromScreen))
    }

    override fun goToSelectedMoreContentSpringboard(content: Series) {
        // Kotlin picks between the two overloads by the argument's static type, so a Series held
        // as BaseContent goes to the other method, not here.
        navigator.goTo(SeriesSpringboardScreen(content, true))
    }

    /**
     * Does nothing unless getAdConfig().enabled. Example: Progress with percent 42 sets the ring
     * to 42 and the text to "42%"; percent 100 also flips the button to its done/delete state.
     * Idle and Hidden reset the button to the start state, and Hidden then swaps in
     * broken_link_icon. Other states are ignored.
     */
    override fun updateDownloadProgressBar(selectedMediaItem: BaseContent, viewItem: View, downloadStatus: ProgressState) {
        // Anything thrown here, such as a view id not found in viewItem, is caught and dropped.
        // Steps already applied stay, and the caller sees no error.
        try {
            if (getAdConfig().enabled) {
                when (downloadStatus) {
                    is ProgressState.Progress -> {
                        // The first progress update hides the indicator that the icon-mode click
                        // made visible.
                        viewItem.findViewById<ImageView>(
                            ViewIds.unexpected_time_download)
                            .visibility = View.GONE
                        viewItem.findViewById<ProgressBar>(ViewIds.circularProgressBar).progress = downloadStatus.percent
                        viewItem.findViewById<TextView>(ViewIds.circularProgressBarText).text = "${downloadStatus.percent}%"
                        if (downloadStatus.percent >= 100) {
                            toggleMediaDownloadButton(selectedMediaItem, viewItem, false)
                        }
                    }
                    is ProgressState.Idle, is ProgressState.Hidden -> {
                        toggleMediaDownloadButton(selectedMediaItem, viewItem, true)
                        // This must run after the reset, because toggleMediaDownloadIcon sets
                        // download_start. In switch mode, the icon it changes has already been set
                        // to GONE.
                        if (downloadStatus is ProgressState.Hidden) {
                            viewItem.findViewById<ImageView>(
                                ViewIds.download_media_button_icon
                            ).setImageResource(DrawableIds.broken_link_icon)
                        }
                    }
                    else -> {}
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Each mode hides the other mode's widgets before delegating. ICON hides the switch; any other
     * buttonType hides the icon and the progress ring and uses the switch.
     */
    override fun toggleMediaDownloadButton(selectedMediaItem: BaseContent, viewItem: View, showStart: Boolean) {
        if (getAdConfig().buttonType == DisplayMode.ICON) {
            viewItem.findViewById<Switch>(ViewIds.download_media_button_switch).visibility = View.GONE
            toggleMediaDownloadIcon(selectedMediaItem, viewItem, showStart)
        } else {
            viewItem.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.GONE
            viewItem.findViewById<RelativeLayout>(ViewIds.contentCircularProgressBar).visibility = View.GONE
            toggleMediaDownloadSwitch(selectedMediaItem, viewItem, showStart)
        }
    }

    /**
     * Switch mode: showStart true leaves the switch unchecked with the start label, and false
     * checks it with the delete label.
     */
    private fun toggleMediaDownloadSwitch(content: BaseContent, view: View, showStart: Boolean) {
        view.findViewById<Switch>(ViewIds.download_media_button_switch).visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(ViewIds.download_media_button).isClickable = true
        if (showStart) {
            view.findViewById<TextView>(ViewIds.download_media_button_text).text = activity?.resources?.getString(StringIds.download_media_button_start)
            view.findViewById<Switch>(ViewIds.download_media_button_switch).isChecked = false
            view.findViewById<RelativeLayout>(ViewIds.download_media_button).setOnClickListener {
                view.findViewById<Switch>(ViewIds.download_media_button_switch).isChecked = true
                view.findViewById<TextView>(ViewIds.download_media_button_text).text = activity?.resources?.getString(StringIds.download_media_button_downloading)
                // The listener replaces itself, so the next tap cancels rather than starting
                // again.
                view.findViewById<RelativeLayout>(ViewIds.download_media_button).setOnClickListener {
                    onCancelDownload(content, view)
                }
                val context = view.context
                val dir: File = context.filesDir

                val c_dir: String? = dir.getAbsolutePath()
                val db = FliDbProvider.getDatabase(context)
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val c: Calendar = Calendar.getInstance();
                // Check subscription before downloading
                val b: AuthRepository? = baseApplication?.cacheManager
                // True when authentication is not required. It is also true when cacheManager is
                // present and authenticated, and either subscription is not required or the user
                // is subscribed or on a remaining period. Example: with both flags true, a user
                // who is authenticated but neither subscribed nor on a remaining period gets
                // false.
                val hasAccess: Boolean = !getAdConfig().authenticationRequired ||
                        getAdConfig().authenticationRequired && (b != null && b.isAuthenticated() &&
                        getAdConfig().subscriptionRequired &&
                        (b.isSubscribed() || b.isOnRemainingPeriod())) ||
                        getAdConfig().authenticationRequired && (b != null && b.isAuthenticated() &&
                        !getAdConfig().subscriptionRequired)
                // Access is checked against baseApplication's cacheManager, but the fallback
                // checks authenticator. An authenticated user is sent to SubscribeScreen with its
                // credentials, and anyone else to login().
                if (hasAccess) {
                    onDownloadSelected(content, view)
                } else if (authenticator?.isAuthenticated() == true) {
                    navigator.goTo(SubscribeScreen(authenticator?.credentials()))
                } else {
                    login()
                }
            }
            // hideOnOffline is applied only in this start state; the delete branch below leaves
            // the button as it is.
            view.findViewById<RelativeLayout>(ViewIds.download_media_button).hideOnOffline()
        } else {
            view.findViewById<Switch>(ViewIds.download_media_button_switch).isChecked = true
            view.findViewById<TextView>(ViewIds.download_media_button_text).text = activity?.resources?.getString(StringIds.download_media_button_delete)
            view.findViewById<RelativeLayout>(ViewIds.download_media_button).setOnClickListener {
                onDeleteDownload(content, view)
                // Redraws in the start state through the dispatcher, which again picks switch or
                // icon from the current buttonType.
                toggleMediaDownloadButton(content, view, true)
            }
        }
    }

    /**
     * Icon mode: every call first hides the progress ring and clears its text and progress to 0,
     * so a redraw never shows stale progress. showStart true shows download_start; false shows
     * download_done with the delete label.
     */
    private fun toggleMediaDownloadIcon(content: BaseContent, view: View, showStart: Boolean) {
        view.findViewById<RelativeLayout>(ViewIds.download_media_button).isClickable = true
        view.findViewById<RelativeLayout>(ViewIds.contentCircularProgressBar).visibility = View.GONE
        view.findViewById<TextView>(ViewIds.circularProgressBarText).text = ""
        view.findViewById<ProgressBar>(ViewIds.circularProgressBar).progress = 0
        if (showStart) {
            view.findViewById<TextView>(ViewIds.download_media_button_text).text = activity?.resources?.getString(StringIds.download_media_button_start)
            view.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.VISIBLE
            view.findViewById<ImageView>(ViewIds.download_media_button_icon).setImageResource(DrawableIds.download_start)
            view.findViewById<RelativeLayout>(ViewIds.download_media_button).setOnClickListener {
                // On tap, the icon gives way to the ring and unexpected_time_download. The
                // listener is then swapped to cancel, and the access check below matches the
                // switch mode's.
                view.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.GONE
                view.findViewById<RelativeLayout>(ViewIds.contentCircularProgressBar).visibility = View.VISIBLE
                view.findViewById<ImageView>(ViewIds.unexpected_time_download).visibility = View.VISIBLE
                view.findViewById<TextView>(ViewIds.download_media_button_text).text =
                    activity?.resources?.getString(StringIds.download_media_button_cancel)
                view.findViewById<RelativeLayout>(ViewIds.download_media_button).setOnClickListener { onCancelDownload(content, view) }
                val context = view.context
                val dir: File = context.filesDir

                val c_dir: String? = dir.getAbsolutePath()
                val db = FliDbProvider.getDatabase(context)
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val c: Calendar = Calendar.getInstance();
                // Check subscription before downloading
                val b: AuthRepository? = baseApplication?.cacheManager
                val hasAccess: Boolean = !getAdConfig().authenticationRequired ||
                        getAdConfig().authenticationRequired && (b != null && b.isAuthenticated() &&
                        getAdConfig().subscriptionRequired &&
                        (b.isSubscribed() || b.isOnRemainingPeriod())) ||
                        getAdConfig().authenticationRequired && (b != null && b.isAuthenticated() &&
                        !getAdConfig().subscriptionRequired)
                if (hasAccess) {
                    onDownloadSelected(content, view)
                } else if (authenticator?.isAuthenticated() == true) {
                    navigator.goTo(SubscribeScreen(authenticator?.credentials()))
                } else {
                    login()
                }
            }

            view.findViewById<RelativeLayout>(ViewIds.download_media_button).hideOnOffline()
        } else {
            view.findViewById<ImageView>(ViewIds.download_media_button_icon).setImageResource(DrawableIds.download_done)
            view.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.download_media_button_text).text =
                activity?.resources?.getString(StringIds.download_media_button_delete)
            view.findViewById<RelativeLayout>(ViewIds.download_media_button).setOnClickListener {
                onDeleteDownload(content, view)
                toggleMediaDownloadButton(content, view, true)
            }
        }
    }

    /**
     * Returning false reports every key press as not consumed by this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Key releases are likewise never reported as consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}

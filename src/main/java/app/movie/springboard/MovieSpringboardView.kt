/*
 * Runs a movie's springboard page: when the screen subscribes, the lazily built content presenter
 * is bound and given the view's movie content view, and the page's buttons call the action methods
 * here. Adding a favorite and both list actions need sign-in first; the settings call runs on the
 * IO scheduler and its result comes back on the main thread to an observer. That observer updates
 * the item, publishes a CategoryMediaRef when the state changed, and rebinds the button. Downloads
 * go to an OfflineDownloadManager, and their progress comes back as SlugRef events on the event
 * bus through one subscription.
 */
package app.movie.springboard

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.webkit.URLUtil
import app.analytics.Analytics
import app.base.BaseActivity
import app.config.authenticator
import app.config.baseApplication
import app.config.createDialog
import app.config.getWebConfig
import app.config.toast
import app.config.withNoTransition
import app.content.model.BaseContent
import app.content.model.CategoryMediaRef
import app.content.model.Series
import app.content.model.VideoInfo
import app.dialog.ui.OverlayDialogView
import app.download.progress.OfflineDownloadManager
import app.download.progress.ProgressState
import app.download.progress.SlugRef
import app.download.store.SocialStore
import app.main.EventBus
import app.main.StringIds
import app.movie.springboard.presenter.MovieSpringboardPresenter
import app.movie.springboard.presenter.MovieSpringboardPresenterImpl
import app.player.ads.PlayRequestEvent
import movie.springboard.interactor.MovieSpringboardInteractor
import movie.springboard.interactor.SpringboardInteractorImpl
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen

/**
 * The movie springboard screen: builds its view, owns the details presenter and the more-content
 * row presenter, and does the page's actions (play, favorite, my list, download). The action
 * bodies are those of the overlay variant (download/MovieSpringboardPresenter).
 */
abstract class MovieSpringboardView(
    val content: BaseContent,
    val fromScreen: String = ""
) : BaseScreen<MovieSpringboardView2>() {

    /**
     * The two presenters share this interactor; the !! throws if the application's settings are
     * null when it is first read.
     */
    private val movieSpringboardInteractor: MovieSpringboardInteractor by lazy {
        SpringboardInteractorImpl(baseApplication?.analyticsTracker, baseApplication?.settings!!)
    }

    /**
     * Built on first read from the activity at that moment, the shared interactor and the content.
     */
    val moreContentRowPresenter: MovieSpringboardPresenter by lazy {
        MovieSpringboardPresenter(activity, movieSpringboardInteractor, content)
    }

    val contentPresenter: MovieSpringboardPresenterImpl by lazy {
        // Its store is a SocialStore over the application's settings, or null when the application
        // or its settings are missing.
        MovieSpringboardPresenterImpl(activity, movieSpringboardInteractor, content, baseApplication?.settings?.let { SocialStore(it) })
    }

    /**
     * Built from the application context on the first download or delete, so activity must be set
     * by then.
     */
    private val mediaDownloader: OfflineDownloadManager by lazy {
        OfflineDownloadManager(activity.applicationContext)
    }

    /**
     * The only progress subscription; listenDownloadMedia replaces it and onUnsubscribe clears it.
     */
    private var downloadSubscription: Subscription? = null

    /**
     * The subclasses draw the button states, and the observers and download paths here call these
     * to refresh an item's view.
     */
    abstract fun toggleActionAddRemoveButton(selectedMediaItem: BaseContent, viewItem: View)
    abstract fun toggleFavoriteButton(selectedMediaItem: BaseContent, viewItem: View)
    abstract fun goToSelectedMoreContentSpringboard(content: BaseContent)
    abstract fun goToSelectedMoreContentSpringboard(content: Series)
    abstract fun updateDownloadProgressBar(selectedMediaItem: BaseContent, viewItem: View, downloadStatus: ProgressState)
    abstract fun toggleMediaDownloadButton(selectedMediaItem: BaseContent, viewItem: View, showStart: Boolean)
    abstract fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    abstract fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean

    override fun createView(context: Context): MovieSpringboardView2 {
        return MovieSpringboardView2(context, content)
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        // Every subscribe binds contentPresenter and then attaches it to the movie content view,
        // in that order.
        bind(contentPresenter)
        contentPresenter.attachView(view.movieContentView)
    }

    override fun onUnsubscribe(context: Context?) {
        // It is cancelled and set to null before the base class tears down, so no progress event
        // reaches a screen that is going away.
        downloadSubscription?.unsubscribe()
        downloadSubscription = null
        super.onUnsubscribe(context)
    }

    fun playVideo(content: BaseContent, position: Long = 0L) {
        val navigationTracker = Analytics.navigationTracker2
        // A title of "Heat" appends "/Heat/play" to the tracker's path before it is sent.
        navigationTracker.appendPath("/${content.title}/play")
        navigationTracker.send()

        navigator.withNoTransition().goTo(PlayRequestEvent(content, position))
    }

    // A signed-out viewer meets the paywall where the config turns it on, else signs in.
    fun login() {
        if (getWebConfig().paywallBlocked) navigator.goTo(PaywallScreen()) else m.a.c.a.a.showSignIn(navigator)
    }

    fun dismissErrorDialog() {
        (activity as? BaseActivity)?.hideLoadingDialog()
    }

    fun addFavorite(selectedMediaItem: BaseContent, viewItem: View) {
        // The != true check treats a null authenticator as signed out, so the viewer goes to login
        // and no request is made.
        if (authenticator?.isAuthenticated() != true) {
            login()
            return
        }
        // The work is subscribed on IO and observed on the main thread, so FavoriteObserver
        // touches the button on the UI thread.
        baseApplication?.settings?.isCellSaved(selectedMediaItem)
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
            ?.subscribe(FavoriteObserver(selectedMediaItem, viewItem, StringIds.add_favorite_error))
    }

    fun removeFavorite(selectedMediaItem: BaseContent, viewItem: View) {
        // Unlike addFavorite, there is no sign-in check here; the same observer handles the
        // result, with the remove error text.
        baseApplication?.settings?.isCellCached(selectedMediaItem)
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
            ?.subscribe(FavoriteObserver(selectedMediaItem, viewItem, StringIds.remove_favorites_error))
    }

    fun addUserAction(selectedMediaItem: BaseContent, viewItem: View) {
        if (authenticator?.isAuthenticated() != true) {
            login()
            return
        }
        // UserActionObserver compares the result's isAvailable with the item's own value.
        baseApplication?.settings?.loadCellCopy(selectedMediaItem)
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
            ?.subscribe(UserActionObserver(selectedMediaItem, viewItem, StringIds.user_action_add_error))
    }

    fun removeUserAction(selectedMediaItem: BaseContent, viewItem: View) {
        if (authenticator?.isAuthenticated() != true) {
            login()
            return
        }
        // This follows the same path as addUserAction, with the remove error text.
        baseApplication?.settings?.loadCellTrailer(selectedMediaItem)
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
            ?.subscribe(UserActionObserver(selectedMediaItem, viewItem, StringIds.user_action_remove_error))
    }

    /**
     * The access check is done by the screen's download buttons. A valid URL is queued at once;
     * otherwise the metadata is loaded first, and an item still without a valid URL shows the
     * broken-link state.
     */
    fun onDownloadSelected(content: BaseContent, viewItem: View) {
        // The progress listener is set before queueing, so events from the very start of the
        // download are caught.
        listenDownloadMedia(content, viewItem)
        // A url without a scheme, such as "video.mp4", fails this check and takes the metadata
        // path.
        if (URLUtil.isValidUrl(content.videoInfo.url)) {
            // onQueued only acts on an error; the callback's second argument is ignored.
            mediaDownloader.addToQueue(content) { e, _ -> onQueued(e, content, viewItem) }
        } else {
            // On the main thread, onNext writes the loaded url and format into the item, and then
            // onCompleted checks the url again.
            baseApplication?.settings?.loadCellMetadata(content)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())?.subscribe(object : Observer<VideoInfo> {
                    override fun onCompleted() {
                        if (URLUtil.isValidUrl(content.videoInfo.url)) {
                            mediaDownloader.addToQueue(content) { e, _ -> onQueued(e, content, viewItem) }
                        } else {
                            // If the url is still not valid after loading, the progress bar is
                            // hidden instead of queueing.
                            updateDownloadProgressBar(content, viewItem, ProgressState.Hidden.instance)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // A failed metadata load also hides the progress bar, after the stack
                        // trace is printed.
                        e?.printStackTrace()
                        updateDownloadProgressBar(content, viewItem, ProgressState.Hidden.instance)
                    }

                    override fun onNext(videoInfo: VideoInfo) {
                        content.videoInfo.url = videoInfo.url
                        content.videoInfo.format = videoInfo.format
                    }
                })
        }
    }

    private fun onQueued(e: Throwable?, content: BaseContent, viewItem: View) {
        // A queueing error puts the button back in its start state; runOnUiThread is used because
        // this callback is not bound to the main thread.
        if (e != null) {
            activity?.runOnUiThread { toggleMediaDownloadButton(content, viewItem, true) }
        }
    }

    fun onDeleteDownload(content: BaseContent, viewItem: View) {
        // Deletes by requestUrl, the same key that progress events are matched on.
        mediaDownloader.deleteMedia(content.requestUrl)
    }

    /**
     * Asks for confirmation, then deletes what was downloaded so far and shows the start state.
     */
    fun onCancelDownload(content: BaseContent, viewItem: View) {
        val dialog = createDialog(activity)
        dialog.setTitle(activity.resources.getString(StringIds.cancel_download_dialog_title))
        dialog.setMessage(activity.resources.getString(StringIds.cancel_download_dialog_msg))
        dialog.setPositiveButtonText(activity.resources.getString(StringIds.confirm))
        dialog.setNegativeButtonText(activity.resources.getString(StringIds.cancel))
        // Nothing is deleted unless this positive action runs, and it also restores the start
        // button.
        dialog.positiveButtonAction = {
            mediaDownloader.deleteMedia(content.requestUrl)
            toggleMediaDownloadButton(content, viewItem, true)
        }
        displayDialog(dialog)
    }

    fun displayDialog(dialog: OverlayDialogView) {
        showDialog(dialog)
    }

    /**
     * One subscription per screen: a new bind replaces the previous one.
     */
    fun listenDownloadMedia(content: BaseContent, viewItem: View) {
        // Cancelling first keeps a single listener, so an earlier item's action stops updating its
        // view.
        downloadSubscription?.unsubscribe()
        // Every SlugRef on the bus reaches the action, which filters by slug.
        downloadSubscription = EventBus.observe(SlugRef::class.java)
            .subscribe(DownloadProgressAction(this, content, viewItem))
    }

    /**
     * Hands the progress events of this item over to the UI thread.
     */
    class DownloadProgressAction(
        val owner: MovieSpringboardView,
        val content: BaseContent,
        val view: View
    ) : Action1<SlugRef> {
        override fun call(event: SlugRef) {
            // Events from other downloads are dropped by comparing their slug with this item's
            // requestUrl.
            if (event.slug == content.requestUrl) {
                // When the activity is gone, activity is null and the event is dropped.
                owner.activity?.runOnUiThread(UpdateProgressTask(this, event))
            }
        }
    }

    /**
     * The result is the new favorite state; the button is rebound either way.
     */
    private inner class FavoriteObserver(
        private val item: BaseContent,
        private val viewItem: View,
        private val errorRes: Int
    ) : Observer<Boolean> {
        override fun onCompleted() {}

        /**
         * The error text is toasted, or an empty string when the activity is gone, and the button
         * is redrawn from the unchanged item.
         */
        override fun onError(e: Throwable?) {
            viewItem.toast(activity?.resources?.getString(errorRes) ?: "")
            toggleFavoriteButton(item, viewItem)
        }

        override fun onNext(isFavorite: Boolean) {
            // Only a real change updates the item and publishes: an item that is not a favorite
            // with a result of true gets isFavorite true, and the event carries isLive true.
            if (isFavorite != item.isFavorite) {
                item.isFavorite = isFavorite
                EventBus.publish(CategoryMediaRef(categoryId = item.category.id, mediaItemId = item.id, isLive = isFavorite))
            }
            // The button is redrawn whether or not the state changed.
            toggleFavoriteButton(item, viewItem)
        }
    }

    /**
     * Works like FavoriteObserver, but for the list action: it compares and copies the result's
     * isAvailable.
     */
    private inner class UserActionObserver(
        private val item: BaseContent,
        private val viewItem: View,
        private val errorRes: Int
    ) : Observer<BaseContent> {
        override fun onCompleted() {}

        override fun onError(e: Throwable?) {
            viewItem.toast(activity?.resources?.getString(errorRes) ?: "")
            toggleActionAddRemoveButton(item, viewItem)
        }

        override fun onNext(result: BaseContent) {
            // An item with isAvailable false and a result of true is set to true and publishes
            // isBlocked true; equal values publish nothing.
            if (item.isAvailable != result.isAvailable) {
                item.isAvailable = result.isAvailable
                EventBus.publish(CategoryMediaRef(categoryId = item.category.id, mediaItemId = item.id, isBlocked = item.isAvailable))
            }
            toggleActionAddRemoveButton(item, viewItem)
        }
    }
}

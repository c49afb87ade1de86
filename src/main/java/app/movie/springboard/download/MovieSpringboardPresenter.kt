/*
 * Manages a movie detail overlay inside a host view group. attach and onMediaItemBound build a
 * MovieOverlayView for the item, pass it to a lazily built MovieDownloadPresenter through
 * bindMovie, and add it to the container. Row callbacks run settings queries on the io scheduler
 * and handle results on the main thread: a changed flag updates the item, publishes a
 * CategoryMediaRef on EventBus and rebinds one button, while an error shows a toast and rebinds.
 * Download requests pass a login and subscription gate before being queued in
 * OfflineDownloadManager, and progress events for the observed item are sent to the UI thread to
 * redraw the row.
 */
package app.movie.springboard.download

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import app.analytics.Analytics
import app.auth.IAuthenticator
import app.config.bind
import app.config.createContentErrorDialog
import app.config.getAdConfig
import app.config.getWebConfig
import app.config.logSeason
import app.config.toast
import app.config.withMainTransition
import app.config.withNoTransition
import app.content.model.CategoryMediaRef
import app.content.model.ContentCell
import app.content.model.ContentCollection as Guide
import app.content.model.BaseContent as MediaItem
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.VideoInfo
import app.content.model.ViewAllContent
import app.download.progress.OfflineDownloadManager
import app.download.progress.ProgressState
import app.download.progress.SlugRef
import app.http.db.FliDbProvider as DatabaseProvider
import app.main.App
import app.main.DrawableIds
import app.main.EventBus
import app.main.StringIds
import app.main.ViewIds
import app.player.ads.PlayRequestEvent
import app.ui.ViewAttacher
import app.ui.tubechannel.events.ChannelEventListener
import app.base.BaseActivity as ActivityBase
import movie.springboard.interactor.MovieSpringboardInteractor
import movie.springboard.interactor.SpringboardInteractorImpl
import com.wealthfront.magellan.Navigator

import java.text.SimpleDateFormat
import java.util.Calendar

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen

/**
 * The constructor values are nullable, and most uses are safe calls that do nothing when they are
 * null. The lazy downloader and interactor and onContentViewAttached use !! on parts of
 * appComponent, so those paths throw a NullPointerException if a part is missing.
 */
class MovieSpringboardPresenter (

    val appComponent: App?,
    val activity: ActivityBase?,
    val navigator: Navigator?

) : ViewAttacher, ChannelEventListener {
    /**
     * Reading this before attach or onMediaItemBound assigns it throws
     * UninitializedPropertyAccessException, and so does the first read of
     * movieSpringboardPresenter, whose initializer reads it.
     */
    private lateinit var movie: MediaItem

    /**
     * Built on first use, which needs appComponent and its applicationContext to be non-null.
     */
    private val mediaDownloader: OfflineDownloadManager by lazy {
        OfflineDownloadManager(appComponent?.applicationContext!!)
    }

    private val movieSpringboardInteractor: MovieSpringboardInteractor by lazy {
        // Built on first use, and throws if appComponent or its settings is null.
        SpringboardInteractorImpl(appComponent?.analyticsTracker, appComponent?.settings!!)
    }

    /**
     * A lazy initializer runs once, so the presenter keeps the movie it held at first access.
     * Items bound later reach it only as the argument to bindMovie.
     */
    private val movieSpringboardPresenter: MovieDownloadPresenter by lazy {
        MovieDownloadPresenter(activity, movie, appComponent?.analyticsTracker, movieSpringboardInteractor)
    }

    /**
     * The overlay currently added to container. It is replaced on each bind, and onMediaItemBound
     * removes the old one before replacing it.
     */
    private var springboardRow: MovieOverlayView? = null
    private var container: ViewGroup? = null
    /**
     * Set to true by attach(vHolder, media) and to false by onResume and attach(group).
     */
    private var attached: Boolean = false
    // One subscription to download events at a time: the last item bound.
    private var downloadSubscription: Subscription? = null

    override fun logEvent(index: Int, label: String?) {
        logSeason(index, label)
    }

    override fun onSeriesClicked(series: Series) {}

    /**
     * Runs only for an authenticated user; otherwise nothing happens, whereas the long-click and
     * focus handlers navigate instead. The published event's isBlocked field receives the item's
     * new isAvailable value.
     */
    override fun onMediaItemAttached(selectedMediaItem: MediaItem, viewRow: View) {
        if (appComponent?.cacheManager?.isAuthenticated == true) {
            // subscribeOn moves the loadCellTrailer work to the io scheduler, and observeOn
            // delivers every callback on the main thread, where the overlay's views can be
            // touched.
            appComponent?.settings?.loadCellTrailer(selectedMediaItem)?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())?.subscribe(object:Observer<MediaItem> {
                override fun onCompleted() {}

                override fun onError(e: Throwable?) {

                    springboardRow?.apply {
                        toast(this, activity?.resources?.getString(StringIds.user_action_remove_error) ?: "")
                    }

                    // The item has not changed at this point, so the button is rebound from its
                    // existing isAvailable state.
                    springboardRow?.bindUserActionButton(selectedMediaItem, viewRow)
                }

                override fun onNext(resultMediaItem: MediaItem) {
                    // For example, if the item has isAvailable false and the result has true, the
                    // item becomes true, an event with isBlocked true is published and the button
                    // is rebound. If both are true, nothing happens.
                    if (selectedMediaItem.isAvailable != resultMediaItem.isAvailable) {
                        selectedMediaItem.isAvailable = resultMediaItem.isAvailable
                        val isRestricted = selectedMediaItem.isAvailable

                        EventBus.publish(CategoryMediaRef(categoryId = selectedMediaItem.category.id, mediaItemId = selectedMediaItem.id, isBlocked = isRestricted))

                        springboardRow?.bindUserActionButton(selectedMediaItem, viewRow)
                    }
                }
            })
        }
    }

    /**
     * The old overlay is removed while springboardRow still refers to it; after the reassignment
     * it could no longer be found to remove. If container is null, the new overlay is bound but
     * never added.
     */
    override fun onMediaItemBound(mediaItem: MediaItem) {
        container?.removeView(springboardRow)

        this.movie = mediaItem

        springboardRow = MovieOverlayView(container?.context, this.movie, this)

        springboardRow?.apply {
            movieSpringboardPresenter.bindMovie(this, this@MovieSpringboardPresenter.movie)
        }

        container?.addView(springboardRow)
    }

    /**
     * The Boolean from isCellCached is treated as the new favorite state. A user who is not
     * authenticated is sent through withMainTransition instead.
     */
    override fun onMediaItemLongClicked(selectedMediaItem: MediaItem, viewRow: View) {
        if (appComponent?.cacheManager?.isAuthenticated == true) {
            appComponent?.settings?.isCellCached(selectedMediaItem)?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())?.subscribe(object:Observer<Boolean> {
                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    springboardRow?.apply {
                        toast(this, activity?.resources?.getString(StringIds.add_favorite_error) ?: "")
                    }

                    springboardRow?.bindFavoriteButton(selectedMediaItem, viewRow)
                }

                override fun onNext(isFavorite: Boolean) {
                    // A result equal to the item's current isFavorite flag changes nothing, so no event
                    // is published and nothing is rebound.
                    if (isFavorite != selectedMediaItem.isFavorite) {
                        selectedMediaItem.isFavorite = isFavorite

                        EventBus.publish(CategoryMediaRef(categoryId = selectedMediaItem.category.id, mediaItemId = selectedMediaItem.id, isLive = isFavorite))

                        springboardRow?.bindFavoriteButton(selectedMediaItem, viewRow)
                    }
                }
            })
        } else {
            navigator?.withMainTransition()
        }
    }

    override fun onContentRecycled(content: MediaItem) {}

    /**
     * Unlike the other reload handlers, this one has no authentication check, so isCellSaved runs
     * for any user.
     */
    override fun onMediaItemRecycled(selectedMediaItem: MediaItem, viewRow: View) {
        appComponent?.settings?.isCellSaved(selectedMediaItem)?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())?.subscribe(object:Observer<Boolean> {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                springboardRow?.apply {
                    toast(this, activity?.resources?.getString(StringIds.remove_favorites_error) ?: "")
                }

                springboardRow?.bindFavoriteButton(selectedMediaItem, viewRow)
            }

            override fun onNext(isFavorite: Boolean) {
                if (isFavorite != selectedMediaItem.isFavorite) {
                    selectedMediaItem.isFavorite = isFavorite

                    EventBus.publish(CategoryMediaRef(categoryId = selectedMediaItem.category.id, mediaItemId = selectedMediaItem.id, isLive = isFavorite))

                    springboardRow?.bindFavoriteButton(selectedMediaItem, viewRow)
                }
            }
        })
    }

    /**
     * Uses the same change test and event shape as onMediaItemAttached, but loads through
     * loadCellCopy and falls back to withMainTransition for a user who is not authenticated.
     */
    override fun onMediaItemFocused(selectedMediaItem: MediaItem, viewRow: View) {
        if (appComponent?.cacheManager?.isAuthenticated == true) {
            appComponent?.settings?.loadCellCopy(selectedMediaItem)?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())?.subscribe(object:Observer<MediaItem> {
                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    springboardRow?.apply {
                        toast(this, activity?.resources?.getString(StringIds.user_action_add_error) ?: "")
                    }

                    springboardRow?.bindUserActionButton(selectedMediaItem, viewRow)
                }

                override fun onNext(resultMediaItem: MediaItem) {
                    if (selectedMediaItem.isAvailable != resultMediaItem.isAvailable) {
                        selectedMediaItem.isAvailable = resultMediaItem.isAvailable
                        val isRestricted = selectedMediaItem.isAvailable

                        EventBus.publish(CategoryMediaRef(categoryId = selectedMediaItem.category.id, mediaItemId = selectedMediaItem.id, isBlocked = isRestricted))

                        springboardRow?.bindUserActionButton(selectedMediaItem, viewRow)
                    }
                }
            })
        } else {
            navigator?.withMainTransition()
        }
    }

    override fun onItemsInserted(positionStart: Int, itemCount: Int) {}

    /**
     * Only asks the current overlay to cancel the item's download; nothing happens when no overlay
     * is bound.
     */
    override fun onRowSelected(selectedRowContent: MediaItem, viewItem: View) {
        springboardRow?.cancelDownload(selectedRowContent, viewItem)
    }

    override fun onItemsRemoved(positionStart: Int, itemCount: Int) {}

    /**
     * Deletes the stored media keyed by the item's request URL, then re-enables the overlay's
     * download button for that row.
     */
    override fun onContentFocused(content: MediaItem, viewItem: View) {
        mediaDownloader.deleteMedia(content.getRequestUrl())
        springboardRow?.toggleDownloadButton(content, viewItem, true)
    }

    override fun onCategoryClicked(category: VideoContent) {}

    override fun onGuideClicked(guide: Guide) {}

    override fun onViewAllClicked(viewAll: ViewAllContent) {}

    /**
     * Takes the overlay out of the container and leaves the reference in place; the next bind
     * removes it again, which changes nothing.
     */
    override fun onResume() {
        attached = false
        container?.removeView(springboardRow)
    }

    /**
     * The cast throws if media is null or not a MediaItem. Unlike onMediaItemBound, this does not
     * remove an earlier overlay first.
     */
    override fun attach(vHolder: ViewGroup?, media: ContentCell?) {
        attached = true
        container = vHolder
        movie = media as MediaItem

        // If the presenter has not been read yet, this is its first read, so its lazy initializer
        // captures the movie just assigned.
        bind(this, movieSpringboardPresenter)

        springboardRow = MovieOverlayView(container?.context, movie, this)

        springboardRow?.apply {
            movieSpringboardPresenter.bindMovie(this, this@MovieSpringboardPresenter.movie)
        }

        container?.addView(springboardRow)
    }

    /**
     * Removes the overlay from the given group and cancels the download-event subscription. The
     * Subscription reference is kept, so a later unsubscribe call on it is repeated.
     */
    override fun attach(group: ViewGroup?) {
        attached = false
        group?.removeView(springboardRow)
        downloadSubscription?.unsubscribe()
    }

    override fun onContentBound(content: MediaItem, position: Int) {}

    /**
     * Content that does not require auth goes straight to fetching the resume position. For
     * content that requires auth, everything goes through presenter.binding, and nothing happens
     * when binding is null. In that branch, an authenticated user gets a locked-content dialog for
     * featured content and the resume fetch otherwise. A user who is not authenticated is sent to
     * PaywallScreen when isPaywallEnabled is true, and through withMainTransition when it is not.
     */
    override fun onMediaItemClicked(content: MediaItem, position: Int) {
        val presenter = movieSpringboardPresenter

        if (content.videoInfo.requiresAuth) {

            presenter.binding?.also {
                // Authentication is read from the binding's appComponent, not this presenter's own
                // appComponent.
                val isAuthenticated = it.appComponent?.cacheManager?.isAuthenticated == true

                if (isAuthenticated) {
                    if (content.isFeatured) {
                        val host = it.activity
                        if (host != null) {
                            host.showDialog(
                                    createContentErrorDialog(host).apply {
                                        setTitle(host.resources?.getString(StringIds.content_locked_title))
                                        setMessage(host.resources?.getString(StringIds.content_locked_msg))
                                        setPositiveButtonText(host.resources?.getString(StringIds.error_ok))
                                        dismissAction = DismissErrorDialogAction(it)
                                    })
                        }
                    } else {
                        // The fetched position is handed to a ResumePositionHandler built from the
                        // download presenter and the clicked item.
                        movieSpringboardInteractor.fetchResumePosition(content, ResumePositionHandler(presenter, content))
                    }
                } else {
                    if (getWebConfig().isPaywallEnabled()) {

                        presenter.binding?.navigator?.goTo(PaywallScreen())
                    } else {
                        presenter.binding?.navigator?.withMainTransition()
                    }
                }
            }
        } else {
            movieSpringboardInteractor.fetchResumePosition(content, ResumePositionHandler(presenter, content))
        }
    }

    override fun onRowBound(mediaItem: MediaItem, viewRow: View) {}

    /**
     * Starts a download for the item if the access gate below allows it; otherwise the user is
     * sent to subscribe or sign in. Throws if appComponent or its applicationContext is null.
     */
    override fun onContentViewAttached(content: MediaItem, viewItem: View) {
        val appContext = appComponent?.applicationContext!!
        val appFilesDirPath = appContext.filesDir.absolutePath

        val db = DatabaseProvider.getDatabase(appContext)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val c = Calendar.getInstance()

        val authRepository = appComponent?.cacheManager

        // Downloading is allowed when no login is required, or for a signed-in user who,
        // where a subscription is required, is subscribed or still in the remaining period.
        val shouldDownload = when {
            // Worked cases: login required, authenticated, subscription required, not subscribed
            // but in the remaining period gives true. Login required and not authenticated gives
            // false. Login not required gives true without checking auth.
            getAdConfig().isLoginRequired() &&
                    authRepository?.isAuthenticated == true &&
                    getAdConfig().isSubscriptionRequired() &&
                    (authRepository?.isSubscribed == true || authRepository?.isOnRemainingPeriod == true) -> true
            getAdConfig().isLoginRequired() &&
                    authRepository?.isAuthenticated == true &&
                    !getAdConfig().isSubscriptionRequired() -> true
            !getAdConfig().isLoginRequired() -> true
            else -> false
        }

        if (shouldDownload) {
            // A valid URL is queued at once. Otherwise metadata is loaded first so that the item's
            // videoInfo gets a usable URL.
            if (URLUtil.isValidUrl(content.videoInfo.url)) {
                mediaDownloader.addToQueue(content, DownloadErrorHandler(this, content, viewItem))
            } else {
                appComponent?.settings?.loadCellMetadata(content)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeOn(Schedulers.io())?.subscribe(object:Observer<VideoInfo> {
                            override fun onCompleted() {
                                // Checks again because onNext may have replaced the URL. If it is
                                // still invalid, the row gets the Hidden state, which re-enables
                                // the button and shows the broken-link icon.
                                if (URLUtil.isValidUrl(content.videoInfo.url)) {
                                    mediaDownloader.addToQueue(content, DownloadErrorHandler(this@MovieSpringboardPresenter, content, viewItem))
                                } else {
                                    updateDownloadState(content, viewItem, ProgressState.Hidden.instance)
                                }
                            }

                            // On error, nothing is queued and the row state is left as it was.
                            override fun onError(e: Throwable?) {
                                e?.printStackTrace()
                            }

                            // Writes url and format into the item's own videoInfo, so the check in
                            // onCompleted and later requests for the item see the new values.
                            override fun onNext(videoInfo: VideoInfo) {
                                val currentMedia = content.videoInfo

                                currentMedia.url = videoInfo.url
                                currentMedia.format = videoInfo.format
                            }
                        })
            }
        } else {
            // Access was denied: a signed-in user is offered SubscribeScreen with the stored
            // credentials, and anyone else is sent through withMainTransition.
            if (authRepository?.isAuthenticated == true) {
                navigator?.goTo(SubscribeScreen(appComponent?.cacheManager?.credentials()))
            } else {
                navigator?.withMainTransition()
            }
        }
    }

    override fun toggleDownloadButton(mediaItem: MediaItem, viewRow: View, enabled: Boolean) {}

    /**
     * Receives the download progress events of one item, whose row view DownloadStatusRunnable
     * updates through its owner.
     */
    abstract class DownloadProgressAction(
        val owner: MovieSpringboardPresenter,
        val content: MediaItem,
        val view: View
    ) : Action1<Any>

    /**
     * Only one item is observed at a time, so unsubscribing first stops events for the previously
     * observed item from reaching its row.
     */
    fun observeDownloadEvents(selectedMediaItem: MediaItem, viewItem: View) {
        // Hand download events for this item over to the UI thread.
        downloadSubscription?.unsubscribe()
        downloadSubscription = EventBus.observe(SlugRef::class.java).subscribe(object:DownloadProgressAction(this, selectedMediaItem, viewItem) {
            override fun call(t: Any?) {
                val event = t as SlugRef

                // Events are matched to the item by comparing the event's slug with the item's
                // request URL. A matching event is dropped if activity is null, because
                // runOnUiThread is then never called.
                if (event.slug == selectedMediaItem.getRequestUrl()) {
                    activity?.runOnUiThread(DownloadStatusRunnable(this, event))
                }
            }
        })
    }

    /**
     * Does nothing unless downloads are enabled in the config. Any Throwable is caught and
     * ignored, including one from a missing view, so the steps after the failing one are skipped.
     */
    fun updateDownloadState(selectedMediaItem: MediaItem, viewItem: View, downloadStatus: ProgressState) {
        try {
            if (getAdConfig().isDownloadEnabled()) {
                when (downloadStatus) {
                    is ProgressState.Progress -> {
                        val view1 = viewItem.findViewById<ImageView>(ViewIds.unexpected_time_download)
                        view1.visibility = View.GONE

                        val view2 = viewItem.findViewById<ProgressBar>(ViewIds.circularProgressBar)
                        // For example, percent 42 sets the bar to 42 and the text to "42%" and
                        // leaves the button alone. At 100 or more, the button is also turned off.
                        view2.progress = downloadStatus.percent

                        val view3 = viewItem.findViewById<TextView>(ViewIds.circularProgressBarText)
                        view3.text = "${downloadStatus.percent}%"

                        if (downloadStatus.percent >= 100) {
                            springboardRow?.toggleDownloadButton(selectedMediaItem, viewItem, false)
                        }
                    }
                    is ProgressState.Idle -> {
                        springboardRow?.toggleDownloadButton(selectedMediaItem, viewItem, true)
                    }
                    is ProgressState.Hidden -> {
                        springboardRow?.toggleDownloadButton(selectedMediaItem, viewItem, true)

                        // Hidden marks a download that cannot run by swapping the button icon for
                        // the broken-link drawable.
                        val view1 = viewItem.findViewById<ImageView>(ViewIds.download_media_button_icon)
                        view1.setImageResource(DrawableIds.broken_link_icon)
                    }
                    else -> null
                }
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * For example, a title of "Heat" appends "/Heat/play" to the navigation path before it is
     * sent. The analytics call is made even when navigator is null, in which case no playback
     * navigation happens. The position defaults to 0.
     */
    fun playContent(content: MediaItem, position: Long = 0L) {
        val path = "/${content.title}/play"
        val navigationTracker = Analytics.navigationTracker2
        navigationTracker.appendPath(path)

        navigationTracker.send()

        navigator?.apply {
            withNoTransition()

            goTo(PlayRequestEvent(content, position))
        }
    }

    override fun onShow() {}

    override fun onHide() {}
    override fun onDestroy() {}
}

// The call forms used above, on the members that the config, the auth repository and the model hold.

private fun toast(view: View, msg: String) = view.toast(msg)

/**
 * The request URL is the key used for deleting media and for matching download events by slug.
 */
private fun MediaItem.getRequestUrl(): String = requestUrl

/**
 * Property forms of the IAuthenticator methods, so the download gate can read them as fields.
 */
private val IAuthenticator.isAuthenticated: Boolean get() = isAuthenticated()

private val IAuthenticator.isSubscribed: Boolean get() = isSubscribed()

private val IAuthenticator.isOnRemainingPeriod: Boolean get() = isOnRemainingPeriod()

/**
 * isDownloadEnabled gates updateDownloadState, while isLoginRequired and isSubscriptionRequired
 * drive the download gate in onContentViewAttached.
 */
private fun FLIConfigModel.Downloads.isDownloadEnabled(): Boolean = enabled

private fun FLIConfigModel.Downloads.isLoginRequired(): Boolean = authenticationRequired

private fun FLIConfigModel.Downloads.isSubscriptionRequired(): Boolean = subscriptionRequired

/**
 * paywallBlocked decides, in onMediaItemClicked, whether a user who is not authenticated is sent
 * to PaywallScreen.
 */
private fun FLIConfigModel.Auth.isPaywallEnabled(): Boolean = paywallBlocked

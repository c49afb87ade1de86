/*
 * Presenter for a springboard screen showing one content item through two views: the
 * SeriesMediaActionView given to attachView (used as `view`) and the MovieSpringboardView given to
 * bind (`view2`). Attaching shows the content at once and asks the interactor for fresh content
 * and metadata, which ContentLoadHandler and MapLoadHandler apply. The download-store actions
 * share one gate: if authenticated and Google Play is installed, they run a DownloadStore call on
 * the io scheduler and deliver results on the main thread; if Play is missing they show a network
 * error; if not authenticated they go back. Playback runs loadSelectedContent, then
 * fetchResumePosition, then ResumeCheckFunction, then playOrResume, sharing selectedContent and
 * playbackPosition.
 */
package app.movie.springboard.presenter

import android.content.Context
import android.view.View
import android.widget.Toast
import app.config.createContentErrorDialog
import app.config.displayDialog
import app.config.authenticator
import app.config.baseActivity
import app.config.baseApplication
import app.config.showNetworkError
import app.config.showResumePlaybackDialog
import app.content.model.BaseContent
import app.device.info.DeviceInfo
import app.download.store.DownloadStore
import app.main.StringIds
import app.movie.springboard.MovieSpringboardView
import movie.springboard.interactor.MovieSpringboardInteractor
import series.springboard.view.SeriesMediaActionView
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * [BaseContent] presenter
 */
class MovieSpringboardPresenterImpl(ctx: Context,
                                    val movieSpringboardInteractor: MovieSpringboardInteractor,
                                    var content: BaseContent,
                                    val dataSource: DownloadStore?)
 : BasePresenter<SeriesMediaActionView>(ctx), SpringboardView, PresenterContract<MovieSpringboardView> {

    /**
     * Every use is null-safe, so calls made before bind do nothing, and isAuthenticated returns
     * false.
     */
    var view2: MovieSpringboardView? = null

    /**
     * Written only by ResumeCheckFunction; 0 means play from the start, and a null time from the
     * interactor also becomes 0.
     */
    var playbackPosition: Long = 0
    /**
     * Reading this before loadSelectedContent has run throws UninitializedPropertyAccessException;
     * ResumeCheckFunction and ResumeDecisionFunction both read it.
     */
    lateinit var selectedContent: BaseContent

    /**
     * Passing null clears the screen; unbind does not change it.
     */
    override fun bind(screen: MovieSpringboardView?) {
        this.view2 = screen
    }

    /**
     * The held content is rendered before the interactor answers, so the screen is not empty while
     * loading; ContentLoadHandler then replaces `content` and redraws.
     */
    override fun attachView(view: SeriesMediaActionView) {
        super.attachView(view)

        view.addMediaItem(content)
        movieSpringboardInteractor.loadContent(content, ContentLoadHandler(this, view))
        movieSpringboardInteractor.loadMetadata(MapLoadHandler(view))
    }

    override fun unbind(binding: MovieSpringboardView) {
        //noop
    }

    override fun release() {
        //noop
    }

    /**
     * Subscribes to or unsubscribes from the content, depending on its pinned state.
     */
    override fun showProgress() {
        // If view2 is unbound this is false, so the method does nothing, because goBack is also
        // reached through view2.
        if (isAuthenticated()) {
            val activity = view2?.baseActivity
            if (activity != null && DeviceInfo.deviceChecks.isGooglePlayInstalled(activity)) {
                // Pinned content goes through enqueue with UnsubscribeObserver; unpinned content,
                // or content with null metadata, goes through isDownloaded with SubscribeObserver.
                val c = this.content
                val metadata = c.metadata
                if (metadata != null && metadata.isPinned) {
                    // If dataSource is null the chain yields null and nothing is subscribed, but
                    // the method still returns without the network error.
                    dataSource?.enqueue(c)
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribeOn(Schedulers.io())
                            ?.subscribe(UnsubscribeObserver(this, c))
                    // The return keeps the network error below for the case where the activity is
                    // missing or Google Play is absent.
                    return
                } else {
                    val content = this.content
                    dataSource?.isDownloaded(content)
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribeOn(Schedulers.io())
                            ?.subscribe(SubscribeObserver(this, content))
                    return
                }
            }
            view2?.showNetworkError()
        } else {
            view2?.getNavigator()?.goBack()
        }
    }

    /**
     * Loads the parent of the content as selected content.
     */
    override fun hideProgress() {
        // Content with no parent starts no playback check.
        content.parent?.let {
            loadSelectedContent(it)
        }
    }

    /**
     * Toggles the media download button.
     */
    override fun updateDownloadState(selectedMediaItem: BaseContent, viewItem: View, useStack: Boolean) {
        // This and the next four overrides only forward to view2, so they do nothing while it is
        // unbound.
        view2?.toggleMediaDownloadButton(selectedMediaItem, viewItem, useStack)
    }

    /**
     * Cancels the download of the media item.
     */
    override fun showDownloadStarted(selectedMediaItem: BaseContent, viewItem: View) {
        view2?.onCancelDownload(selectedMediaItem, viewItem)
    }

    /**
     * Toggles the favorite button.
     */
    override fun showDownloadProgress(content: BaseContent, viewItem: View) {
        view2?.toggleFavoriteButton(content, viewItem)
    }

    /**
     * Listens to the download of the media item.
     */
    override fun showDownloadCancelled(selectedMediaItem: BaseContent, viewItem: View) {
        view2?.listenDownloadMedia(selectedMediaItem, viewItem)
    }

    /**
     * Toggles the add/remove action button.
     */
    override fun showDownloadFailed(content: BaseContent, viewItem: View) {
        view2?.toggleActionAddRemoveButton(content, viewItem)
    }

    /**
     * Handle content refresh.
     */
    override fun refreshContent() {
        // Same gate as showProgress; the unauthenticated case goes back through hideEmptyState.
        if (isAuthenticated()) {
            val activity = view2?.baseActivity
            if (activity != null && DeviceInfo.deviceChecks.isGooglePlayInstalled(activity)) {
                dataSource?.cancel(content)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeOn(Schedulers.io())
                        ?.subscribe(object : Observer<BaseContent> {
                            override fun onCompleted() {
                                // `content` is read when the cancel completes, so if
                                // ContentLoadHandler has replaced it meanwhile, the newer object
                                // is the one removed.
                                view?.removeMediaItem(this@MovieSpringboardPresenterImpl.content)
                            }

                            override fun onNext(result: BaseContent?) {
                                //noop
                            }

                            // A failed cancel leaves the view unchanged with no message.
                            override fun onError(e: Throwable) {
                                //noop
                            }
                        })
                return
            }
            view2?.showNetworkError()
        } else {
            hideEmptyState()
        }
    }

    /**
     * Navigates away when the user is not authenticated.
     */
    override fun hideEmptyState() {
        view2?.getNavigator()?.goBack()
    }

    override fun navigateBack() {
        if (isAuthenticated()) {
            val activity = view2?.baseActivity
            if (activity != null && DeviceInfo.deviceChecks.isGooglePlayInstalled(activity)) {
                // Same pattern as refreshContent, but with pause; only completion updates the
                // view.
                dataSource?.pause(content)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeOn(Schedulers.io())
                        ?.subscribe(object : Observer<BaseContent> {
                            override fun onCompleted() {
                                view?.removeMediaItem(this@MovieSpringboardPresenterImpl.content)
                            }

                            override fun onNext(result: BaseContent?) {
                                //noop
                            }

                            override fun onError(e: Throwable) {
                                //noop
                            }
                        })
                return
            }
            view2?.showNetworkError()
        } else {
            view2?.getNavigator()?.goBack()
        }
    }

    /**
     * Sends a report about the content with the given reason.
     */
    override fun showError(reason: String) {
        if (isAuthenticated()) {
            val activity = view2?.baseActivity
            if (activity != null && DeviceInfo.deviceChecks.isGooglePlayInstalled(activity)) {
                // The reason string is passed to the store unchanged; the user sees a toast on
                // completion or error.
                dataSource?.report(content, reason)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeOn(Schedulers.io())
                        ?.subscribe(object : Observer<BaseContent> {
                            override fun onCompleted() {
                                // The activity is read again when the callback runs, not captured
                                // when the report started.
                                Toast.makeText(view2?.baseActivity, "Report Sent. Thank you.", Toast.LENGTH_SHORT)
                                        .show()
                            }

                            override fun onError(e: Throwable) {
                                Toast.makeText(view2?.baseActivity,
                                        "Error when sending report. Please try again.", Toast.LENGTH_SHORT).show()
                            }

                            override fun onNext(result: BaseContent?) {
                                //noop
                            }
                        })
                return
            }
            view2?.showNetworkError()
        } else {
            view2?.getNavigator()?.goBack()
        }
    }

    /**
     * Toggles the favorite state of the content once the user is authenticated, then shows the
     * content again.
     */
    override fun showEmptyState() {
        if (isAuthenticated()) {
            val activity = view2?.baseActivity
            if (activity != null && DeviceInfo.deviceChecks.isGooglePlayInstalled(activity)) {
                // The content is captured here, so the result goes to this object even if
                // `content` is replaced before it arrives.
                val c = content
                // If the call below cannot run (for example, when settings is null), nothing is
                // subscribed and the method still returns.
                val settings = view2?.baseApplication?.settings
                (if (c.isFavorite) settings?.isCellCached(c) else settings?.isCellSaved(c))
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeOn(Schedulers.io())
                        ?.subscribe(object : Observer<Boolean> {
                            override fun onCompleted() {
                                //noop
                            }

                            override fun onNext(isFavorite: Boolean) {
                                // Example: if c.isFavorite is true, isCellCached(c) is queried; if
                                // it emits false, c.isFavorite becomes false and the item is
                                // redrawn with the add-then-remove pair.
                                c.isFavorite = isFavorite
                                view?.addMediaItem(c)
                                view?.removeMediaItem(c)
                            }

                            override fun onError(e: Throwable) {
                                //noop
                            }
                        })
                return
            }
            view2?.showNetworkError()
        } else {
            view2?.getNavigator()?.goBack()
        }
    }

    /**
     * selectedContent must be stored before the fetch, because ResumeCheckFunction reads it when
     * the position arrives.
     */
    fun loadSelectedContent(c: BaseContent) {

        //store selected content
        selectedContent = c

        //try to load resume playback position
        movieSpringboardInteractor.fetchResumePosition(selectedContent, ResumeCheckFunction())
    }

    /**
     * Handle retry.
     */
    override fun showRetry() {
        // Retry checks the presenter's own content, while hideProgress checks its parent.
        loadSelectedContent(content)
    }

    /**
     * Callback receiving the saved playback position of the selected content.
     */
    inner class ResumeCheckFunction : (Throwable?, Long?) -> Unit {

        /**
         * Lets DismissErrorDialogAction reach view2 of the outer presenter.
         */
        val presenter: MovieSpringboardPresenterImpl
            get() = this@MovieSpringboardPresenterImpl

        /**
         * The error argument is ignored; only the time is used.
         */
        override fun invoke(e: Throwable?, time: Long?) {
            //update playback timestamp
            playbackPosition = time ?: 0L

            // Content that does not require auth goes straight to playOrResume.
            if (selectedContent.videoInfo.requiresAuth) {
                val authing = view2?.authenticator
                // A null authenticator counts as not authenticated and leads to login.
                if (null != authing && authing.isAuthenticated()) {
                    val c = selectedContent
                    // Featured content gets the locked dialog instead of playing, even for an
                    // authenticated user.
                    if (c.isFeatured) {
                        view2?.let { v ->
                            val dialog = createContentErrorDialog(v.activity)
                            dialog.setTitle(view2?.activity?.resources?.getString(StringIds.content_locked_title))
                            dialog.setMessage(view2?.activity?.resources?.getString(StringIds.content_locked_msg))
                            dialog.setPositiveButtonText(view2?.activity?.resources?.getString(StringIds.error_ok))
                            // Dismissing the dialog closes it only if the navigator's current
                            // screen is a MovieSpringboardScreen.
                            dialog.dismissAction = DismissErrorDialogAction(this)
                            v.displayDialog(dialog)
                        }
                    } else {
                        this@MovieSpringboardPresenterImpl.playOrResume(this@MovieSpringboardPresenterImpl)
                    }
                } else {
                    view2?.login()
                }
            } else {
                playOrResume(this@MovieSpringboardPresenterImpl)
            }
        }
    }

    /**
     * Example: a position of 120000 shows the resume dialog handled by ResumeDecisionFunction; 0
     * or a negative value plays selectedContent with no position.
     */
    private fun playOrResume(e: MovieSpringboardPresenterImpl) {
        if (e.playbackPosition > 0) {
            e.view2?.showResumePlaybackDialog(ResumeDecisionFunction(e))
        } else {
            e.view2?.playVideo(e.selectedContent)
        }
    }

    /**
     * Returns false when view2, its application or the cache manager is null.
     */
    override fun isAuthenticated(): Boolean {
        return view2?.baseApplication?.cacheManager?.isAuthenticated() ?: false
    }

}

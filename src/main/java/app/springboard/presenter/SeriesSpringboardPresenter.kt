/*
 * Drives a series springboard overlay. Attaching with a Series adds the overlay view, sends
 * navigation analytics and loads the seasons, and each season's episodes then load on demand. The
 * show and hide callbacks reload availability from the interactor; when it changes, they update
 * the series, publish a SeriesCategory event and swap the add and remove buttons. A playback
 * request first fetches the resume position, and episodes that need authentication send anonymous
 * users to sign-in instead. The interactor and the second presenter are created lazily and share
 * the series set by attach, so attach with content must run before either is used.
 */
package app.springboard.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.analytics.Analytics
import app.base.BaseActivity
import app.config.bind
import app.config.createContentErrorDialog
import app.config.createNetworkErrorDialog as createNetworkErrorDialogWithOptionalPrefix
import app.config.logSeason
import app.config.withNoTransition
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.SeriesCategory
import app.content.model.SeriesEpisode
import app.content.model.VideoCell
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.main.App
import app.main.EventBus
import app.main.StringIds
import app.main.ViewIds
import app.player.ads.PlayRequestEvent
import app.springboard.interactor.SeriesSpringboardInteractor as ISeriesSpringboardInteractor
import app.springboard.interactor.SeriesSpringboardInteractorImpl
import app.ui.ViewAttacher
import app.ui.tubechannel.events.ChannelEventListener
import com.wealthfront.magellan.Navigator

class SeriesSpringboardPresenter(
  val app: App?,
  val navigator: BaseActivity?,
  private val router: Navigator?
): ViewAttacher, ChannelEventListener {
  /**
   * Built on first use, and throws if app or its settings is null at that moment.
   */
  private val interactor: ISeriesSpringboardInteractor by lazy {
    SeriesSpringboardInteractorImpl(
      app?.analyticsTracker,
      app?.settings!!
    )
  }

  /**
   * Reads series, so any access before attach sets it throws for an uninitialized lateinit
   * property.
   */
  private val presenter by lazy {
    SeriesSpringboardPresenter2(app, series, app?.analyticsTracker, interactor)
  }
  private var attached = false

  private var view3: SeriesOverlayView? = null

  private var container: ViewGroup? = null

  private lateinit var series: Series

  /**
   * An available series shows remove and hides add, and an unavailable one does the reverse; a
   * null availability leaves both buttons as they are.
   */
  private fun updateActionButtons(series: Series) {
    if (series.isAvailable == true) {
      view3?.findViewById<RelativeLayout>(ViewIds.user_action_add_button)?.visibility = View.GONE
      view3?.findViewById<RelativeLayout>(ViewIds.user_action_add_button)?.isClickable = false
      view3?.findViewById<RelativeLayout>(ViewIds.user_action_remove_button)?.visibility = View.VISIBLE
      view3?.findViewById<RelativeLayout>(ViewIds.user_action_remove_button)?.isClickable = true
    } else if (series.isAvailable == false) {
      view3?.findViewById<RelativeLayout>(ViewIds.user_action_add_button)?.visibility = View.VISIBLE
      view3?.findViewById<RelativeLayout>(ViewIds.user_action_add_button)?.isClickable = true
      view3?.findViewById<RelativeLayout>(ViewIds.user_action_remove_button)?.visibility = View.GONE
      view3?.findViewById<RelativeLayout>(ViewIds.user_action_remove_button)?.isClickable = false
    }
  }

  /**
   * Calls the single-argument attach, which removes the overlay from the stored container.
   */
  override fun onResume() {
    attach(container)
  }

  override fun onDestroy() {
    // Navigates to a play request for the current episode, or for an empty BaseContent when there
    // is none, starting at 0.
    router?.goTo(PlayRequestEvent(series.currentEpisode ?: BaseContent(), 0L))
  }

  override fun onHide() {
    // Signed-in users reload the series and any error is ignored; other users are sent to
    // authentication.
    if (isUserAuthenticated()) {
      interactor.loadSeries(series) { error, updatedSeries ->
        if (updatedSeries != null) {
          // Publishes and redraws only when availability changed; the series keeps the new value
          // for the next check.
          if (series.isAvailable != updatedSeries.isAvailable) {
            series.isAvailable = updatedSeries.isAvailable
            EventBus.publish(
              SeriesCategory(
                series.category.id,
                series.id,
                updatedSeries.isAvailable
              )
            )
            updateActionButtons(updatedSeries)
          }
        }
      }
    } else {
      router?.authentication()
    }
  }

  override fun onShow() {
    // Runs the same availability sync as onHide but through loadMedia, and does nothing for
    // anonymous users.
    if (isUserAuthenticated()) {
      interactor.loadMedia(series) { error, updatedSeries ->
        if (updatedSeries != null) {
          if (series.isAvailable != updatedSeries.isAvailable) {
            series.isAvailable = updatedSeries.isAvailable
            EventBus.publish(
              SeriesCategory(
                series.category.id,
                series.id,
                updatedSeries.isAvailable
              )
            )
            updateActionButtons(updatedSeries)
          }
        }
      }
    }
  }

  private fun showError() {
    // A reachable network gives a content error and an unreachable one gives a network error; both
    // rerun the single-argument attach from their button or dismiss action.
    if (app?.checkNetworkAvailable() == true) {
      createContentErrorDialog(app)
        .apply {
          setPositiveButtonText(app?.resources?.getString(StringIds.error_ok))
          positiveButtonAction = {
            attach(container)
          }
          // Passes the built dialog to the navigator's loading-dialog handling.
          navigator?.hideLoadingDialog(this)
        }
    } else {
      createNetworkErrorDialogWithOptionalPrefix(app)
        .apply {
          setPositiveButtonText(app?.resources?.getString(StringIds.error_ok))
          dismissAction = {
            attach(container)
          }
          navigator?.hideLoadingDialog(this)
        }
    }
  }

  override fun attach(container: ViewGroup?, content: ContentCell?) {
    attached = true
    this.container = container
    // Must run before bind touches the lazy presenter, which reads series; content that is null or
    // not a Series throws here.
    this.series = content as Series
    bind(this, presenter)
    // Requires a non-null container for its context.
    view3 = SeriesOverlayView(container!!.context, series, this).also {
      container?.addView(it)
    }
    series.originScreen = "SeriesSpringboard"
    Analytics.navigationTracker.changeCampaign(series)
    Analytics.navigationTracker.apply {
      // For category Drama and title Foo this sends the title Series - Drama - Foo and the path
      // /Drama/Series/Foo.
      changeTitle("Series - ${series.category.title} - ${series.title}")
      changePath("/${series.category.title}/Series/${series.title}")
      send()
    }
    // On success with seasons present, season 0 loads first; the adapter is refreshed whether or
    // not seasons exist.
    interactor.loadSeasons(series) { error, updatedSeries ->
      if (error != null) {
        showError()
      } else {
        if (updatedSeries != null && series.hasSeasons()) {
          loadSeason(0)
        }
        view3?.adapter?.notifyDataSetChanged()
      }
    }
  }

  // Removes the overlay from its container.
  override fun attach(container: ViewGroup?) {
    attached = false
    container?.removeView(view3)
  }

  /**
   * Fetches episodes only when the season entry is missing or empty, and shows the loading flag
   * while it waits; a season with cached episodes just refreshes the list.
   */
  private fun loadSeason(number: Int) {
    val season = series.seasons[number]
    if (season == null || !season.hasEpisodes()) {
      navigator?.showLoadingFlag()
      interactor
        .loadEpisode(number, series) { error, updatedSeason ->
          navigator?.resetLoadingDialog()
          if (error != null) {
            showError()
          } else {
            view3?.adapter?.notifyDataSetChanged()
          }
        }
    } else {
      view3?.adapter?.notifyDataSetChanged()
    }
  }

  /**
   * The position doubles as the index of the season to load.
   */
  override fun logEvent(position: Int, seasonTitle: String?) {
    logSeason(position, seasonTitle)
    loadSeason(position)
  }

  /**
   * Only SeriesEpisode and VideoCell start playback; any other content type is ignored.
   */
  fun playItem(content: BaseContent, resumeTime: Long = 0L) {
    when (content) {
      is SeriesEpisode -> {
        // Season 2 episode Pilot appends /Season 2/Pilot/play; a series without seasons appends
        // /Pilot/play.
        val path = if (series.hasSeasons()) {
          "/Season ${content.promotion?.seasonNumber}/${content.title}/play"
        } else {
          "/${content.title}/play"
        }
        // The campaign and path are updated and sent before the player screen is shown.
        Analytics.navigationTracker.changeCampaign(content)
        Analytics.navigationTracker.appendPath(path)
        Analytics.navigationTracker.send()
        router?.apply {
          withNoTransition()
          show(PlayRequestEvent(content, resumeTime))
        }
      }
      is VideoCell -> {
        // Works like the episode branch, but the season number comes from metadata2.
        val path = if (series.hasSeasons()) {
          "/Season ${content.metadata2?.seasonNumber}/${content.title}/play"
        } else {
          "/${content.title}/play"
        }
        Analytics.navigationTracker.changeCampaign(content)
        Analytics.navigationTracker.appendPath(path)
        Analytics.navigationTracker.send()
        router?.apply {
          withNoTransition()
          show(PlayRequestEvent(content, resumeTime))
        }
      }
    }
  }

  // Episodes that require authentication only play for signed-in users.
  fun requestPlayback(content: BaseContent, position: Int) {
    // Both playback branches hand the same fetch a ResumePromptHandler built around the lazy
    // presenter and the content.
    if (content is SeriesEpisode && content.videoInfo?.requiresAuth == true) {
      if (isUserAuthenticated()) {
        presenter.seriesSpringboardInteractor.fetchResumePosition(content, ResumePromptHandler(presenter, content))
      } else {
        router?.authentication()
      }
    }
    else {
      presenter.seriesSpringboardInteractor.fetchResumePosition(content, ResumePromptHandler(presenter, content))
    }
  }

  override fun onItemsInserted(position: Int, seasonPosition: Int) {
    // Treated as a play request: with seasons, the episode at position in season seasonPosition
    // plays, and a missing season or episode does nothing.
    if (series.hasSeasons()) {
      series.seasons[seasonPosition]?.episodes?.get(position)?.apply {
        requestPlayback(this, position)
      }
    } else if (series.isMediaOnly()) {
      // A media-only series plays media[position]; a series that is neither does nothing.
      requestPlayback(series.media[position], 0)
    }
  }

  /**
   * This and the following listener callbacks do nothing in this presenter.
   */
  override fun onGuideClicked(guide: ContentCollection) {

  }

  override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {

  }

  override fun onContentViewAttached(content: BaseContent, view: View) {

  }

  override fun onMediaItemBound(mediaItem: BaseContent) {

  }

  override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {

  }

  override fun onContentBound(content: BaseContent, position: Int) {

  }

  override fun onMediaItemClicked(content: BaseContent, position: Int) {

  }

  override fun onSeriesClicked(series: Series) {

  }

  override fun onCategoryClicked(category: VideoContent) {

  }

  override fun onContentRecycled(content: BaseContent) {

  }

  override fun onContentFocused(content: BaseContent, viewItem: View) {

  }

  override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {

  }

  override fun onViewAllClicked(viewAll: ViewAllContent) {

  }

  override fun onRowBound(mediaItem: BaseContent, viewRow: View) {

  }

  override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {

  }

  override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, select: Boolean) {

  }

  override fun onItemsRemoved(position: Int, seasonPosition: Int) {

  }

  override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {

  }

  private fun isUserAuthenticated(): Boolean {
    // A null app or cache manager counts as signed out.
    return app?.cacheManager?.isAuthenticated() == true
  }
}

/*
 * Drives the series springboard screen by showing the series info when the view attaches and
 * recoloring it from a loaded setting. It answers follow, refresh, season selection, trailer and
 * episode playback requests. Interactor calls return through callbacks that update the series'
 * availability, publish a SeriesCategory event on EventBus and push the result to the view.
 * Episode playback syncs resume positions, looks up the last watched episode and fetches the saved
 * position; onContentAccess then checks access and either plays or prompts to resume. The bound
 * screen supplies authentication and navigation, so actions do little until bind has been called.
 */
package series.springboard.presenter

import android.content.Context
import android.graphics.Color
import app.R
import app.analytics.Analytics
import app.analytics.event.PlaybackEvent
import app.config.buildContentSubtitle
import app.config.createContentErrorDialog
import app.config.displayDialog
import app.config.authenticator
import app.config.showResumePlaybackDialog
import app.content.model.BaseContent
import app.content.model.SeriesCategory
import app.content.model.Series
import app.content.model.SeriesEpisode
import app.playback.tracking.PlaybackTracker.Companion.sendEvent
import app.main.EventBus
import app.springboard.interactor.SeriesSpringboardInteractor
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract
import springboard.series.SeriesSpringboardView
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen

class SeriesSpringboardPresenter( ctx : Context,
    private val series: Series,
    private val seriesSpringboardInteractor: SeriesSpringboardInteractor
) : BasePresenter<SeriesSpringboardView>( ctx ),
    PresenterContract<SeriesSpringboardScreen>,
    SeriesSpringboardActions {

  private var screen : SeriesSpringboardScreen? = null

  val videoInteractor : SeriesSpringboardInteractor
    get() = seriesSpringboardInteractor

  /**
   * Season position last passed to selectEpisode; it starts at 0, so selecting position 0 first is
   * ignored. playContent also sends it as the season position when syncing.
   */
  private var selectedEpisodeIndex: Int = 0
  /**
   * Season key chosen for the last watched episode, recorded in the getNextEpisode callback of
   * playContent.
   */
  private var lastEpisodeKey: Int? = null
  /**
   * Saved playback position from onContentAccess; 0 means play from the start with no resume
   * prompt.
   */
  private var resumePosition: Long = 0L
  /**
   * Must be set by playTrailer or onContentAccess before resumePlayback or
   * onResumeOrRestartDecision read it, or Kotlin throws UninitializedPropertyAccessException.
   */
  private lateinit var selectedContent: BaseContent

  override fun bind( screen : SeriesSpringboardScreen? ) {
    this.screen = screen
  }

  override fun unbind( binding : SeriesSpringboardScreen ) {
  }

  override fun onViewAttached( view: SeriesSpringboardView ) {
    super.onViewAttached( view )

    val title = series.title
    view.showSeriesInfo( title, buildContentSubtitle( series ), series.description, series.imageUrl )

    // The channelColor setting is parsed with Color.parseColor; an unparsable value becomes null
    // and is ignored, while a valid one such as "#FF0000" is stored in series.order before the
    // view refreshes.
    seriesSpringboardInteractor.loadSettings { _, response->
      val colorString = response?.get( "channelColor" )
      if ( colorString != null ) {
        val color = try { Color.parseColor( colorString ) } catch ( e : Exception ) { null }
        color?.let {
          series.order = it

          view.refresh()
        }
      }
    }
  }


  override fun release() {
  }

  override fun follow() {
    val context = screen?.authenticator
    // Without a bound screen or a signed-in user, only the login request is made.
    if ( context == null || !context.isAuthenticated()) {
      // Not signed in: go to sign-in
      screen?.login()
      return
    }

    // The result is applied only when its availability differs from the series, so an unchanged
    // state sends no event and no view update.
    seriesSpringboardInteractor.loadSeries( series ) { _, subscription ->
      if ( subscription != null && series.isAvailable != subscription.isAvailable ) {
        series.isAvailable = subscription.isAvailable

        val event = SeriesCategory( series.category.id, series.id, subscription.isAvailable )
        EventBus.publish( event )

        view?.setSeries( subscription )
      }
    }
  }

  override fun refresh() {
    val context = screen?.authenticator
    // Unlike follow, a signed-out user is not sent to sign-in, and any non-null result is applied
    // even when availability is unchanged.
    if ( context == null || !context.isAuthenticated()) {
      return
    }

    seriesSpringboardInteractor.loadMedia( series ) { _, subscription ->
      if ( subscription != null ) {
        series.isAvailable = subscription.isAvailable

        val event = SeriesCategory( series.category.id, series.id, subscription.isAvailable )
        EventBus.publish( event )

        view?.setSeries( subscription )
      }
    }
  }

  override fun selectEpisode( episodePosition: Int ) {
    if ( episodePosition == selectedEpisodeIndex ) return

    selectedEpisodeIndex = episodePosition
    // A position with no season leaves the view alone but still becomes the selected index.
    // first() needs a non-empty episode list.
    series.seasons[ episodePosition ]?.let {
      view?.setSelectedSeason( it.episodes, true )

      val episode = it.episodes.first() as SeriesEpisode
      view?.showSeriesDetails( episode.title, buildContentSubtitle( episode ), episode.description )
    }
  }

  override fun playTrailer() {
    // Without a current episode, an empty BaseContent is played as the default content.
    val trailer = series.currentEpisode ?: BaseContent()
    selectedContent = trailer
    Analytics.navigationTracker2.campaign = selectedContent

    screen?.playTrailer(trailer)
  }

  fun playContent( content : SeriesEpisode, position: Int ) {
    val seasonPosition = selectedEpisodeIndex
    seriesSpringboardInteractor.syncResumePositions( series.id, seasonPosition, position, null )

    // Restore the last watched season; if it is missing, fall back to the first season key above -1,
    // else the smallest key, else 0
    seriesSpringboardInteractor.getNextEpisode( series.id ) { _, lastWatched ->
      if ( lastWatched != null ) {
        var seasonKey = lastWatched.seasonIdx
        val episodeIndex = lastWatched.episodeIdx
        // Example for keys {3, 1, 5} with a missing key: distances from -1 are 4, 2 and 6, so key
        // 1 is chosen. If no key is above -1, minKey stays the first key and the smallest key is
        // used instead.
        if ( series.hasSeasons() && ( seasonKey == null || !series.seasons.containsKey( seasonKey ) ) ) {
          val seasons = series.seasons
          val atKey = -1
          val firstKey = seasons.keys.firstOrNull()
          val nextKey : Int? = if ( firstKey != null ) {
            var minKey: Int = firstKey
            var minDistance = Long.MAX_VALUE
            var smallestKey = seasons.keys.first()
            for ( ( key, _ ) in seasons ) {
              smallestKey = minOf( key, smallestKey )
              val distance = key.toLong() - atKey.toLong()
              if ( minDistance > distance && key > atKey ) {
                minKey = key
                minDistance = distance
              }
            }
            val message = "minKey -> $minKey\tsmallestKey -> $smallestKey"
            if ( minKey > atKey ) minKey else smallestKey
          } else {
            null
          }
          val firstSeasonKey = nextKey ?: 0
          // The fallback season is written back with the last watched episode index before it is
          // used below.
          seriesSpringboardInteractor.syncResumePositions( series.id, firstSeasonKey, episodeIndex, null )
          seasonKey = firstSeasonKey
        }

        val season = series.seasons[ seasonKey ]
        val seasonNumber = season?.seasonNumber
        season?.episodes?.getOrNull( episodeIndex )?.let {
          // When the episode has no numeric episodeNumber, the index is shown one-based, so index
          // 2 displays as episode 3.
          val episodeNumber = ( it as? SeriesEpisode )?.episodeNumber?.toIntOrNull() ?: episodeIndex + 1
          view?.showLastWatched( seasonNumber, episodeNumber )
        }
        lastEpisodeKey = seasonKey
      }
    }

    seriesSpringboardInteractor.fetchResumePosition( content, ContentAccessCallback( this, content ) )
  }

  /**
   * Runs once the saved position of the content is known: checks its access, then plays it
   * through the resume prompt.
   */
  fun onContentAccess( content : BaseContent, savedPosition : Long? ) {
    resumePosition = savedPosition ?: 0L
    selectedContent = content
    // Content needing auth: a signed-in user gets a locked-content dialog for featured items and
    // playback otherwise; a signed-out user is sent to login. Content without auth goes straight
    // to playback.
    if ( content.videoInfo.requiresAuth ) {
      val context = screen?.authenticator
      if ( context != null && context.isAuthenticated() ) {
        if ( content.isFeatured ) {
          screen?.let { currentScreen ->
            val dialog = createContentErrorDialog( currentScreen.activity )
            dialog.setTitle( screen?.activity?.resources?.getString( R.string.content_locked_title ) )
            dialog.setMessage( screen?.activity?.resources?.getString( R.string.content_locked_msg ) )
            dialog.setPositiveButtonText( screen?.activity?.resources?.getString( R.string.error_ok ) )
            dialog.dismissAction = {
              ( screen?.navigator?.currentScreen() as? SeriesSpringboardScreen )?.dismissErrorDialog()
            }
            currentScreen.displayDialog( dialog )
          }
        } else {
          resumePlayback()
        }
      } else {
        screen?.login()
      }
    } else {
      resumePlayback()
    }
  }

  private fun onDismiss() {
    screen?.dismissResumeDialog()
  }

  private fun resumePlayback() {
    // Only a positive saved position asks whether to resume; otherwise the content plays from its
    // default start.
    if ( resumePosition > 0L ) {
      screen?.showResumePlaybackDialog( ::onResumeOrRestartDecision, ::onDismiss )
    } else {
      Analytics.navigationTracker2.campaign = selectedContent
      screen?.playVideo( selectedContent )
    }
  }

  private fun onResumeOrRestartDecision( resume: Boolean ) {
    Analytics.navigationTracker2.campaign = selectedContent
    // Resuming plays from resumePosition and restarting from 0; the choice is then sent as a
    // Resume or Restart playback event.
    screen?.playVideo( selectedContent, if ( resume ) { this.resumePosition } else { 0L } )

    var playbackType : PlaybackEvent.PlaybackType = PlaybackEvent.PlaybackType.Resume
    if ( !resume ) {
      playbackType = PlaybackEvent.PlaybackType.Restart
    }

    Analytics.playbackTracker2.sendEvent( type = playbackType )
  }

}

package series.springboard.presenter

/**
 * Actions of the series springboard: following the series, playing its trailer
 * and selecting one of its seasons.
 */
interface SeriesSpringboardActions {

  /**
   * Reload the series for a signed-in user and update the UI with the result
   */
  fun refresh()

  /**
   * Select the season at the given position and show its first episode
   *
   * @param episodePosition The position of the season
   */
  fun selectEpisode(episodePosition: Int)

  /**
   * Play the series trailer, or default content when the series has none
   */
  fun playTrailer()

  /**
   * Update the follow state of the series for a signed-in user
   */
  fun follow()
}

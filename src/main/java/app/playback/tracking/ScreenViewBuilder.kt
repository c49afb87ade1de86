/*
 * Keeps the current screen title, path and campaign, edits them through chained setters, and sends
 * them as a screen view on send. Each setter saves the old value in previousTitle or previousPath,
 * which holds only one step back. sendSubScreen sends a derived title and path without changing
 * the stored ones.
 */
package app.playback.tracking

import analytics.screen.sendScreenView
import app.analytics.event.EventListener
import app.content.model.ContentCell

class ScreenViewBuilder(
  val tracker: EventListener
) {
  var title: String = "Home"
  var previousTitle: String? = null

  var path: String = "/"
  var previousPath: String? = null

  var campaign: ContentCell? = null

  /**
   * The content playing now, such as the live airing on air; events about it carry it.
   */
  var nowPlaying: ContentCell? = null

  val lastPathSegment: String get() = path.split("/").last()

  fun appendPath(path: String): ScreenViewBuilder {
    previousPath = this.path

    // A slash is added only when neither side has one: "/shows" plus "clip" gives "/shows/clip",
    // while "/" plus "shows" gives "/shows".
    val insertSlash = !this.path.endsWith("/") && !path.startsWith("/")
    this.path = "${this.path}${if (insertSlash == true) "/" else ""}$path"
    return this
  }

  fun appendTitle(title: String): ScreenViewBuilder {
    previousTitle = this.title
    this.title = "$previousTitle - $title"
    return this
  }

  fun setPath(path: String): ScreenViewBuilder {
    previousPath = this.path
    this.path = path
    return this
  }

  fun setTitle(title: String): ScreenViewBuilder {
    previousTitle = this.title
    this.title = title
    return this
  }

  fun changeTitle(title: String): ScreenViewBuilder = setTitle(title)

  fun changePath(path: String): ScreenViewBuilder = setPath(path)

  /**
   * The content that the next screen views are sent with.
   */
  fun changeCampaign(content: ContentCell?): ScreenViewBuilder {
    campaign = content
    return this
  }

  fun send(): ScreenViewBuilder {
    tracker.sendScreenView(title, path, campaign)
    return this
  }

  fun truncatePath(to: Int): ScreenViewBuilder {
    // The leading slash yields an empty first segment, so "/shows/clip" with to = 2 keeps "" and
    // "shows", giving "/shows".
    path = path.split("/")
        .take(to)
        .joinToString("/")
    return this
  }

  fun sendSubScreen(
    subName: String,
    subPath: String
  ): ScreenViewBuilder {
    val insertSlash = !path.endsWith("/") && !subPath.startsWith("/")
    tracker.sendScreenView("$title - $subName", "$path${if (insertSlash) "/" else ""}$subPath", campaign)
    return this
  }
}

/*
 * Turns each analytics event into a Google reporter call. Screen views become pageview hits;
 * playback, ad, auth and cast events become sendEvent calls; any other event is only logged. Each
 * branch builds its category and action strings from the event's fields, then sends through
 * getActiveBridge, so nothing goes out while dryRun is set. Every call attaches getDimensions,
 * which maps the configured dimension names to values read from the event.
 */
package app.analytics.bridge

import android.util.Log
import error.category.AuthLevel
import app.analytics.event.AdEvent
import app.analytics.event.AuthEvent
import app.analytics.event.ChromeCastEvent
import app.analytics.event.Event2
import app.analytics.event.PlaybackEvent
import app.analytics.event.ScreenViewEvent
import app.config.FLIConfigProvider
import app.config.getAppInfo
import app.config.getUserConfig
import app.config.toSec
import app.content.model.BaseContent

class GoogleAnalyticsBridge (
  properties: List<String>,
  publisher: String
) : EventTrackerBridge(properties, publisher) {
  
  private val gaBridgeName = "ExampleGABridge"
  
  override fun trackEvent(event: Event2) {
    // getDimensions runs here for the log and again in each branch, so it reads the active config
    // on each call.
    Log.d(gaBridgeName, "Tracking Google event: $event" +
        "\n    With CDs -> ${getDimensions(event)}" +
        "\n    With EventParams -> $event")
    when (event) {
      is ScreenViewEvent -> {
        val title = event.pageTitle
        val path = event.pagePath
        getActiveBridge()?.let { bridge ->
          val dimensions =
              getDimensions(event) + mapOf("dt" to title, "dp" to path)
          Log.d(gaBridgeName, "Screenview params = $dimensions")
          // The hit is skipped when either value is null or blank, but the params are still
          // logged.
          if (!title.isNullOrBlank() && !path.isNullOrBlank()) {
            bridge.sendHit("pageview", dimensions)
          }
        }
      }
      is PlaybackEvent -> {
        // Restart events are dropped, and so is a Resume with no play time yet (0 ms or less).
        if (event.type == PlaybackEvent.PlaybackType.Restart) return
        if (event.type == PlaybackEvent.PlaybackType.Resume
          && event.totalTimePlayedMs <= 0L) return
        val videoTitle = event.videoTitle
        // The mediaItem must be a BaseContent. A null or any other type makes this cast throw.
        val content = event.mediaItem as BaseContent
        val category = "Video | ${if (content.videoInfo.requiresAuth) "auth" else "unauth" }"
        val videoPositionSeconds = event.videoPositionMs.toSec.toInt()
        var action = "${event.getEventName()}"
        // The action starts as the event name, and the type then decorates or replaces it;
        // unlisted types keep the plain name.
        when (event.type) {
          is PlaybackEvent.PlaybackType.Error -> {
            // For example, position 42 and message "timeout" give "<name> | 42 | timeout".
            action += " | $videoPositionSeconds | ${event.type.errorMsg}"
          }
          is PlaybackEvent.PlaybackType.Seek,
          is PlaybackEvent.PlaybackType.Pause,
          is PlaybackEvent.PlaybackType.Play -> {
            //  We don't add anything to the action because we already type the action as 'action'
          }
          is PlaybackEvent.PlaybackType.Progress -> {
            // The percentile is scaled by 100 and rounded, so 0.25 puts "25% " before the event
            // name.
            action = "${Math.round(event.type.percentile * 100)}% $action"
          }
          is PlaybackEvent.PlaybackType.Buffer -> {
            action = "Buffering"
          }
          is PlaybackEvent.PlaybackType.Finish -> {
            action = "End"
          }
          else -> { }
        }
        val totalTimePlayedSeconds = event.totalTimePlayedMs.toSec.toInt()
        // Only Exit and Finish send the total play time as a string value; every other type sends
        // null.
        val playValue = if (
                    event.type == PlaybackEvent.PlaybackType.Exit ||
                    event.type == PlaybackEvent.PlaybackType.Finish) {
          totalTimePlayedSeconds.toString()
        } else null
        getActiveBridge()?.let { bridge ->
          bridge.sendEvent(category, videoTitle, action, playValue, getDimensions(event))
        }
      }
      is AdEvent -> {
        // Only AUTHENTICATED counts as "auth"; every other level gives "unauth".
        val category = "Video | ${if (event.authState == AuthLevel.AUTHENTICATED) "auth" else "unauth" }"
        val videoPositionSeconds = event.videoPositionMs.toSec.toInt()
        val adType = event.adType

        // When showAdType is set, the ad position's string form leads the action. Otherwise a
        // converted position above 0 gives "Midroll" and 0 or less gives "Preroll", so a Start at
        // position 0 gives "Preroll Start".
        val action = "${ when {
          getUserConfig().showAdType -> adType
          videoPositionSeconds > 0 -> "Midroll"
          else -> "Preroll"
          }
        } ${event.getEventName()}"

        getActiveBridge()?.let { bridge ->
          bridge.sendEvent(category, event.videoTitle, action, null, getDimensions(event))
        }
      }
      is AuthEvent -> {
        // The type label, "Login" or "Logout", is sent after the fixed "Auth".
        val category = event.getEventName()
        val action = when (event.type) {
          is AuthEvent.Type.Logout -> "By User"
          is AuthEvent.Type.Login -> {
            // A login defaults to the mvpd, or to the app publisher when the event has none. Open
            // access, unauthenticated and unauthorized states replace it with a fixed word.
            var action = event.mvpd ?: getAppInfo().publisher
            when (event.authState) {
              AuthLevel.OPENACCESS -> action = "OpenAccess"
              AuthLevel.UNAUTHENTICATED -> action = "UnAuthenticated"
              AuthLevel.UNAUTHORIZED -> action = "UnAuthorized"
              AuthLevel.AUTHENTICATED -> {
                // An authenticated login with loggedIn false is prefixed, so mvpd "abc" gives
                // "Linked | abc".
                if (!event.type.loggedIn) {
                  action = "Linked | $action"
                }
              }
            }
            action
          }
        }
        getActiveBridge()?.let { bridge ->
          bridge.sendEvent( "Auth", category, action, parameters = getDimensions(event))
        }
      }
      is ChromeCastEvent -> {
        getActiveBridge()?.let { bridge ->
          bridge.sendEvent("ChromeCast", event.action, parameters = getDimensions(event) )
        }
      }
      else -> {
        //  TODO this is for other stuff
        Log.d(gaBridgeName, "Unknown event: ${event.getEventName()}")
      }
    }
  }
  
  override fun getBridgeName(): String = gaBridgeName
  /**
   * Keeps the keys of customDimensionMap, and each value names an event field to read. An entry is
   * dropped when its name has no match, the event is null or of the wrong subtype, or the field is
   * null. For example, {"cd1": "publisher", "cd2": "ad_id"} on a PlaybackEvent keeps only cd1.
   */
  fun getDimensions(event: Event2?): Map<String, String> {
    return FLIConfigProvider
        .activeConfig
        .analytics
        .providers
        .google
        .customDimensionMap
        .mapValues {
          when (it.value) {
            "ad_id" -> ( event as? AdEvent)?.adId
            "closed_captions" -> (event as? PlaybackEvent)?.captions?.let { captions ->
              when (captions) {
                true -> "On"
                false -> "Off"
                else -> "Unknown"
              }
            }
            "video_position" -> (event as? PlaybackEvent)?.videoPositionMs?.toSec?.toInt()?.toString()
            "chromecast" -> event?.chromecast
            "publisher" -> event?.publisher
            "mvpd" -> event?.mvpd
            "platform" -> event?.platform
            "platform_model" -> event?.platformModel
            else -> null
          }
        }
        .filterValues { it != null } as Map<String, String>?
        ?: emptyMap()
  }
}

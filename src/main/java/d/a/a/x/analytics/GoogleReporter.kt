/*
 * Sends Google Analytics hits over HTTPS to the batch endpoint. sendEvent turns category, action,
 * label and value into event parameters and passes them to sendHit, which builds one URL-encoded
 * hit per tracker ID and posts them all in one request. The post is asynchronous through Fuel, so
 * sendHit returns before any response arrives.
 */
package d.a.a.x.analytics

import android.util.Log
import app.config.FLIConfigProvider
import com.github.kittinunf.fuel.Fuel
import java.net.URLEncoder

class GoogleReporter(trackerIds: List<String>, publisher: String) : AnalyticsConfig(trackerIds, publisher) {
  private var protocol: String = "https"
  private val endpoint = "www.google-analytics.com/batch?"
  private val url: String
    get() = "$protocol://$endpoint"

  fun sendHit(schema: String?, refParams: Map<String, String>) {
    // Without at least one tracker ID and a non-blank publisher nothing is sent.
    if (properties.isEmpty() || publisher.isBlank()) {
      val message = "GoogleReporter event ignored."
      Log.e("GoogleReporter", message)
      return
    }

    // Build all event hits, some events need to be sent to multiple tracker IDs.
    val hits = properties.map {
      val defaultParams = hashMapOf(
          "tid" to it,
          "aid" to FLIConfigProvider.activeConfig.installInfo.appIdentifier,
          "cid" to FLIConfigProvider.activeConfig.installInfo.installationId,
          "an" to FLIConfigProvider.activeConfig.installInfo.appName,
          "av" to FLIConfigProvider.activeConfig.installInfo.appVersion,
          "ua" to "${System.getProperty("http.agent")}",
          "ul" to FLIConfigProvider.activeConfig.installInfo.userLanguage,
          "sr" to FLIConfigProvider.activeConfig.installInfo.screenResolution,
          "v" to "1",
          "aip" to "1"
      )

      // All GA hits need their schema field (called "t", shorthand type) specified
      if (schema != null) {
        defaultParams["t"] = schema
      }

      // Map plus keeps the right-hand value on a key clash, so refParams override any default,
      // including t.
      val params = defaultParams + refParams
      params
          .map { URLEncoder.encode(it.key, "UTF8") to URLEncoder.encode(it.value, "UTF8") }
          .joinToString("&") { (key, value) -> "$key=$value" }
    }

    // One hit per line: two tracker IDs give a body of two lines.
    val buildRequest = hits.joinToString("\n")
    Fuel.post(url)
        .body(buildRequest)
        .responseString { _, response, result ->
          val message = "Sent GA report and got result: $response $result"
        }
  }

  fun sendEvent(
      category: String,
      action: String,
      label: String = "",
      value: String? = null,
      parameters: Map<String, String> = mapOf()
  ) {
    // The ec, ea and el entries are added last, so they replace same-named keys in parameters; ev
    // is set only for a non-null value.
    val metrics = (parameters + mapOf(
        "ec" to category,
        "ea" to action,
        "el" to label
    )).toMutableMap()

    if (value != null) {
      metrics["ev"] = value
    }

    sendHit("event", metrics)
  }
}

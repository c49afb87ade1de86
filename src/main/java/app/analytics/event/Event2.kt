/*
 * Base for every analytics event. Publisher, platform, model, mvpd and cast title are read from
 * app-wide sources when each event is built, and getDimensions reads them back.
 */
package app.analytics.event

import app.cast.CastConstants
import app.config.getAppInfo
import app.config.getProgressRepository
import app.content.model.ContentCell
import common.util.ObjectUtils

sealed class Event2(
  val publisher: String? = getAppInfo().publisher,
  val platform: String = getProgressRepository().platform,
  val platformModel: String = getProgressRepository().platformModel,
  val mvpd: String? = ObjectUtils.getMvpdProvider()?.id,
  val chromecast: String? = CastConstants.castTitle,
  var mediaItem: ContentCell? = null
) {
  abstract fun getEventName(): String
}

/*
 * Forwards app analytics events to AppsFlyer as in-app events. Construction reads the dev key from
 * the analytics config, initializes the SDK with a conversion listener, starts or stops tracking
 * from the stored tracker preference, then subscribes to ToggleState events on the EventBus.
 * trackEvent maps each supported Event2 subtype to one AppsFlyer event type with a parameter map,
 * and getContentType supplies the content-type label for playback events. Other events, or
 * unhandled subtypes, send nothing.
 */
package app.tracking.appsflyer

import android.content.Context
import app.analytics.bridge.BaseBridge
import app.analytics.event.AdEvent
import app.analytics.event.Event2
import app.analytics.event.AppEvent
import app.analytics.event.AuthEvent
import app.analytics.event.PlaybackEvent
import app.analytics.event.ScreenViewEvent
import app.config.getAnalyticsConfig
import app.main.App
import app.main.EventBus
import app.prefs.AppPreferences
import app.ui.ToggleState
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import rx.functions.Action1
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.SeriesEpisode

class AppsFlyerBridge(
    val context: Context,
    application: App
) : BaseBridge<TrackerConfig>(
    properties = emptyList(),
    publisher = "",
    factory = ::TrackerConfig
) {
    private val tag = "AppsFlyerBridge"
    /**
     * Read once in init from the analytics config and passed to init and to each startTracking
     * call, including restarts triggered by the toggle.
     */
    private val devKey: String?

    override fun getBridgeName(): String = tag

    init {
       devKey = getAnalyticsConfig().providers.customProvider.analyticsKey

        val conversionListener = object : AppsFlyerConversionListener {
            // Sends one RE_ENGAGE event, with an empty parameter map, when the is_first_launch
            // entry equals the string false; a null map or any other value sends nothing.
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                if (conversionData != null) {
                    val eventValue: MutableMap<String, Any> = HashMap()
                    val it = conversionData.keys.iterator()
                    while (it.hasNext()) {
                        val attrName = it.next()
                        if (attrName == "is_first_launch" && conversionData[attrName] == "false") {
                            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.RE_ENGAGE, eventValue)
                        }
                    }
                }
            }

            override fun onConversionDataFail(errorMessage: String?) {

            }

            override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {

            }

            override fun onAttributionFailure(errorMessage: String) {

            }
        }

        AppsFlyerLib.getInstance().init(devKey, conversionListener, context)
        // A stored true starts tracking, as the preferences screen writes it. A missing preference
        // reads as false, so tracking stays off.
        var isEnabled = AppPreferences.get(context).settingsPrefs.getBoolean(
            "user_preferences_enable_tracker",
            false
        )
        // Decided once at construction; later changes are picked up by the ToggleState
        // subscription below, not by rereading the preference.
        if (isEnabled) {
            AppsFlyerLib.getInstance().startTracking(application, devKey)
        } else {
            AppsFlyerLib.getInstance().stopTracking(true, context)
        }

        // Debug logging is only switched on here, never off, so it follows the config value read
        // at construction.
        if (getAnalyticsConfig().providers.customProvider.enableLogging) {
            AppsFlyerLib.getInstance().setDebugLog(true)
        }

        // Switching the toggle on restarts tracking, switching it off stops it
        EventBus.observe(ToggleState::class.java).subscribe(Action1 {
            if (it.enabled) {
                // Passing false clears the stopped state set by stopTracking(true) before tracking
                // starts again with the same dev key.
                AppsFlyerLib.getInstance().stopTracking(false, context)
                AppsFlyerLib.getInstance().startTracking(application, devKey)
            } else {
                AppsFlyerLib.getInstance().stopTracking(true, context)
            }
        })
    }

    /**
     * Branches are tried in order, so an item matching several types gets the first label; a null
     * or other media item yields null, which is then stored as the parameter value.
     */
    fun getContentType(event: Event2): String? {
        return when (event.mediaItem) {
            is SeriesEpisode -> "episode"
            is ContentCollection -> "live"
            is BaseContent -> "movie"
            else -> null
        }
    }

    override fun trackEvent(event: Event2) {
        when (event) {
            is PlaybackEvent -> {
                val eventValue: MutableMap<String, Any?> = HashMap()
                val type = event.type
                // For content start
                if (type is PlaybackEvent.PlaybackType.VideoStart ||
                    type == PlaybackEvent.PlaybackType.PlayerLoaded) {
                    val item = event.mediaItem
                    // A null id or missing item gives the text null here rather than leaving the
                    // parameter out.
                    eventValue[AFInAppEventParameterName.CONTENT_ID] = item?.id.toString()
                    eventValue[AFInAppEventParameterName.CONTENT_TYPE] = getContentType(event)
                    var contentDuration: Long? = null
                    // Collections get the fixed value 84600 instead of a video duration; any other
                    // item leaves the duration null.
                    when (item) {
                        is SeriesEpisode -> contentDuration = item.videoInfo.msDuration
                        is BaseContent -> contentDuration = item.videoInfo.msDuration
                        is ContentCollection -> contentDuration = 84600L
                    }
                    eventValue["af_content_duration"] = contentDuration
                    AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.CONTENT_VIEW, eventValue)
                } else if (type is PlaybackEvent.PlaybackType.Exit ||
                    type == PlaybackEvent.PlaybackType.Finish) {
                    // Exit and Finish send the same CONTENT_VIEW type as a start, but carry the
                    // title and the item's durationMs instead of the video info duration.
                    eventValue[AFInAppEventParameterName.CONTENT_TYPE] = getContentType(event)
                    val item = event.mediaItem
                    eventValue[AFInAppEventParameterName.CONTENT_ID] = item?.id.toString()
                    eventValue["af_content_title"] = event.videoTitle
                    eventValue["af_content_runtime"] = item?.durationMs
                    AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.CONTENT_VIEW, eventValue)
                }
            }
            is AdEvent -> {
                // Only ad starts are reported, with no parameters.
                if (event.type == AdEvent.Type.Start) {
                    val eventValue: MutableMap<String, Any?> = HashMap()
                    AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.AD_VIEW, eventValue)
                }
            }
            is AuthEvent -> {
                val type = event.type
                // Auth types are matched by label text, so only a type whose getLabel returns
                // Login reports a LOGIN event.
                if (type.getLabel() == "Login") {
                    val eventValue: MutableMap<String, Any?> = HashMap()
                    AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, eventValue)
                }
            }
            is ScreenViewEvent -> {
                // Every screen view becomes a CONTENT_VIEW keyed only by page title, sharing its
                // event type with playback views.
                val eventValue: MutableMap<String, Any?> = HashMap()
                eventValue[AFInAppEventParameterName.CONTENT] = event.pageTitle
                AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.CONTENT_VIEW, eventValue)
            }
            is AppEvent -> {
                if (event.type == AppEvent.Type.Update) {
                    val eventValue: MutableMap<String, Any?> = HashMap()
                    // codeInstall becomes the NEW_VERSION parameter of an UPDATE event; other
                    // AppEvent types send nothing.
                    eventValue[AFInAppEventParameterName.NEW_VERSION] = event.codeInstall
                    AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.UPDATE, eventValue)
                }
            }
        }
    }
}

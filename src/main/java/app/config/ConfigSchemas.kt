/*
 * Holds the built-in default configuration as a nested tree of read-only maps and publishes it
 * under version keys. The companion's two lazy properties are filled on first read by the nested
 * factory objects. Reading schemas runs SortedSchemasFactory, which reads schema_1_0, which in
 * turn runs DefaultSchemaFactory, so the tree is built once and shared by both. Each leaf holds
 * either a default value or null, and null keeps the key present without giving it a default.
 * Version keys are ordered and looked up through VersionComparator, so they must parse as numbers.
 */
package app.config

import java.net.URLEncoder
import java.util.Collections
import java.util.SortedMap

/**
 * Carries no instance state, so callers reach everything through the companion and the nested
 * factory objects without constructing it.
 */
class ConfigSchemas {

    /**
     * The companion holds the only cached state: two lazy properties whose values, once built, are
     * kept for the life of the class and returned to every reader.
     */
    companion object {

         /**
          * Maps a version string to its schema tree and is built at most once under lazy's default
          * synchronized mode, so concurrent first readers get the same map. Lookups go through
          * VersionComparator rather than string equality. For example, schemas["1"] finds the
          * "1.0" entry because both keys parse to 1.0. A non-numeric key such as "latest" throws
          * NumberFormatException during the lookup instead of returning null.
          */
         val schemas: SortedMap<String, Map<String, Any?>> by lazy(SortedSchemasFactory)

        /**
         * The version 1.0 default tree, also built at most once. SortedSchemasFactory places this
         * same map object into schemas, so schema_1_0 and schemas["1.0"] refer to one instance
         * rather than two copies.
         */
        val schema_1_0: Map<String, Any?> by lazy(DefaultSchemaFactory)

    }

    /**
     * Implements the zero-argument function type so the object itself can be passed to lazy as an
     * initializer. Each invoke call builds a new tree from scratch, including the URLEncoder call,
     * but the lazy property calls it only once.
     */
    object DefaultSchemaFactory : () -> Map<String, Any?> {
        /**
         * Numeric defaults keep the boxed type of their literal. requestTimeout,
         * resumeMinDuration, resumeMinPosition and live.interval are Long, and
         * resumeMaximumProgress is Float. The rest, such as maxInitialBitrate,
         * authDismissDuration, maxWrapperDepth and maxRowItems, are Int. A reader that casts a
         * value must expect that exact type or go through Number. For example, casting
         * requestTimeout to Int fails, while (it as Number).toInt() gives 10.
         */
        override fun invoke(): Map<String, Any?> {
            // mapOf keeps insertion order and exposes read-only Map views, so nested sections come
            // back as Any? and need a cast to Map<String, Any?> when walked. A key mapped to null
            // is still present: containsKey returns true while get returns null, the same result
            // as for a missing key. maxBitrateToDownload appears twice, under video and under
            // downloads.rules. The two are separate entries, so editing one leaves the other
            // unchanged. tveAppRedirectUrl is stored percent-encoded, with the colon and slashes
            // turned into %3A and %2F.
            return mapOf(
                "configRefreshInterval" to null,
                "externalConfigUrl" to null,
                "licenseValidation" to null,
                "enableMenuSections" to true,
                "loadGuideMenuOptions" to false,
                "loadOtherGuideDetails" to false,
                "enableGetMvpdCountryList" to false,
                "thumbnailDurationDisplayEnabled" to false,
                "hideGuideOnNowLabel" to false,
                "showDynamicNavIcon" to false,
                "splashDelayInterval" to null,
                "requestTimeout" to 10L, // datatype: Number
                "socialFeatures" to false,
                "deepLinkingEnabled" to false,
                "showFlicastBranding" to true,
                "appInfo" to mapOf(
                    "appName" to null,
                    "appDescription" to null,
                    "partnerInfoLink" to "https://partner.example/",
                    "termsOfUse" to "",
                    "privacyPolicy" to "",
                    "eula" to "",
                    "publisher" to null,
                    "clientContactLabel" to null,
                    "copyRight" to null,
                    "analyticsOptOut" to "",
                    "updateMessage" to "",
                    "paywallDescription" to ""
                ),
                "api" to null,
                "video" to mapOf(
                    "displayOptions" to null,
                    "autoPlayContent" to true,
                    "embeddedCaptions" to false,  // datatype: Boolean
                    "resumeMinDuration" to 120L, // datatype: Number
                    "resumeMinPosition" to 30L, // datatype: Number
                    "resumeMaximumProgress" to 0.95F, // datatype: Number
                    "disableOverlayDuringTransition" to false, // datatype: Boolean, type: Boolean
                    "maxInitialBitrate" to 3_600_000, // datatype: Number
                    "maxBitrateToDownload" to 2_730_194, // datatype: Number
                    "forcedUserAgent" to null
                ),
                "guide" to mapOf(
                    "enabled" to false,
                    "enableNoStreamError" to false,
                    "confirmPlay" to false,
                    "countdownLive" to false
                ),
                "chromecast" to mapOf(
                    "enabled" to false
                ),
                "navigation" to mapOf(
                    "searchEnabled" to false,
                    "movieSpringboardMoreContentRowEnabled" to true,
                    "movieSpringboardMoreContentRowForceVisible" to false,
                    "allowEmptyContent" to false,
                    "showSeriesActions" to false,
                    "contentSelection" to mapOf(
                        "goToVideoPlayer" to false,
                        "goToSecondHomeScreen" to false
                    ),
                    "navigationMenu" to mapOf(
                        "animationEnabled" to true,
                        "enabled" to false,
                        "authDismissDuration" to 2000,
                        "buttonPressDelay" to 600,
                        "persist" to false,
                        "leaveAppPrompt" to false,
                        "logo" to null,
                        "navigationMenuItems" to null,
                        "secondNavigationMenuItems" to null
                    ),
                    "favoritesPrompt" to false,
                    "menuKeyPrompt" to mapOf(
                        "display" to null
                    )
                ),
                "search" to mapOf(
                    "results_layout" to "vertical",
                    "grid" to null,
                    "showKeyboardInitially" to true,
                    "autoPopulate" to false,
                    "capitalize" to false,
                    "forcedQuery" to "",
                    "minimumQueryLength" to 3
                ),
                "grid" to mapOf(
                    "grid_layout" to "grid",
                    "grid" to null
                ),
                "ads" to mapOf(
                    "enabled" to null,
                    "preRollUrl" to null,
                    "serverUrl" to null,
                    "channelId" to null,
                    "count" to null,
                    "requestTimeout" to null,
                    "ssai" to false,
                    "deviceAdInfoEnabled" to false,
                    "maxWrapperDepth" to 5,
                    "providers" to mapOf(
                        "amazon" to mapOf(
                            "enabled" to false,
                            "adBreakID" to null,
                            "appID" to null
                        )
                    )
                ),
                "analytics" to mapOf(
                    "enabled" to true,
                    "dryRun" to null,
                    "keys" to emptyList<Any>(),
                    "providers" to mapOf<String, Map<String, Any?>>(
                        "google" to mapOf(
                            "accounts" to null,
                            "customDimensionMap" to null
                        ),
                        "jwReseller" to mapOf(
                            "baseURL" to null,
                            "packageName" to null,
                            "trackingIds" to null
                        ),
                        "customProvider" to mapOf(
                            "enabled" to null,
                            "enableLogging" to null,
                            "analyticsKey" to null
                        )
                    ),
                    "playback" to mapOf(
                        "progressPercentiles" to null,
                        "progressQuantiles" to emptyList<Any>(),
                        "heartbeatInterval" to null
                    ),
                    "videoMonitor" to mapOf(
                        "enabled" to false,
                        "accountId" to null
                    )
                ),
                "auth" to mapOf(
                    "enabled" to false,
                    "tve" to false,
                    "iap" to false,
                    "deviceLinking" to false,
                    "deviceLinkingActivationUrl" to "",
                    "paywallBlocked" to false,
                    "showProviderGrid" to true,
                    "iapViewBlocked" to false,
                    "iapViewReminders" to -1, // datatype: Number
                    "logoRedirectUrls" to null,
                    "comcastLogoUrl" to null,
                    "spectrumLogoUrl" to null,
                    "tveAppRedirectUrl" to URLEncoder.encode("adobepass://android.app", "UTF-8"), // datatype: String
                    "errorOrientation" to null
                ),
                "userPreferences" to mapOf(
                    "enabled" to false,
                    "availablePreferences" to mapOf(
                        "trackerEvents" to false
                    )
                ),
                "live" to mapOf(
                    "enabled" to false,
                    "index" to 0,
                    "interval" to 30000L
                ),
                "downloads" to mapOf(
                    "enabled" to false,
                    "buttonType" to "icon",
                    "individualProgressBar" to true,
                    "globalProgressBar" to true,
                    "authenticationRequired" to false,
                    "subscriptionRequired" to false,
                    "rules" to mapOf(
                        "maxDownloadsAllowed" to -1,
                        "maxBitrateToDownload" to 2_730_194
                    ),
                    "autoDelete" to mapOf(
                        "afterLogout" to false,
                        "expiredSubscription" to false,
                        "inactivityDays" to -1
                    )
                ),
                "itemsProperties" to mapOf(
                    "mediaItem" to mapOf(
                        "favorite" to mapOf(
                            "enabled" to false,
                            "disableOnTypes" to emptyList<String>()
                        ),
                        "addRemoveAction" to mapOf(
                            "enabled" to false,
                            "types" to emptyList<String>()
                        )
                    ),
                    "series" to mapOf(
                        "favorite" to mapOf(
                            "enabled" to false,
                            "disableOnTypes" to emptyList<String>()
                        ),
                        "addRemoveAction" to mapOf(
                            "enabled" to false,
                            "types" to emptyList<String>()
                        )
                    )
                ),
                "snapHelper" to mapOf(
                    "landscapeEnabled" to false
                ),
                "menu" to null,
                "theme" to mapOf(
                    "layouts" to mapOf(
                        "rowList" to mapOf(
                            "persistentDetails" to false
                        )
                    ),
                    "images" to mapOf(
                        "accountViewBackground" to null,
                        "homeViewBackground" to null,
                        "accountViewLogo" to null,
                        "movieSpringboardViewBackground" to null,
                        "searchViewBackground" to null,
                        "useFeaturedInSeriesOverlay" to false // datatype: Boolean
                    ),
                    "colors" to mapOf(
                        "background" to null,
                        "foreground" to null,
                        "accent" to null,
                        "confirmDialogBackground" to null,
                        "errorDialogBackground" to null,
                        "buttonFocusedBackground" to null,
                        "buttonFocusedText" to null,
                        "buttonBackground" to null,
                        "buttonText" to null,
                        "springboardTitle" to null,
                        "springboardDetails" to null,
                        "springboardDescription" to null,
                        "season" to null,
                        "selectedSeason" to null,
                        "episodeTitle" to null,
                        "episodeSubtitle" to null,
                        "episodeDetails" to null,
                        "episodeDescription" to null
                    ),
                    "fonts" to mapOf(
                        "default" to mapOf(
                            "res" to null,
                            "size" to null
                        ),
                        "defaultBold" to mapOf(
                            "res" to null,
                            "size" to null
                        ),
                        "title" to mapOf(
                            "res" to null,
                            "size" to null
                        ),
                        "episodeTitle" to mapOf(
                            "res" to null,
                            "size" to null
                        ),
                        "subtitle" to mapOf(
                            "res" to null,
                            "size" to null
                        ),
                        "details" to mapOf(
                            "res" to null,
                            "size" to null
                        ),
                        "description" to mapOf(
                            "res" to null,
                            "size" to null
                        ),
                        "season" to mapOf(
                            "res" to null,
                            "size" to null
                        )
                    ),
                    "limit" to mapOf(
                        "showEmptyRows" to false,
                        "maxRowItems" to Int.MAX_VALUE
                    ),
                    "lines" to mapOf(
                        "default" to null,
                        "max" to null
                    ),
                    "refresh" to mapOf(
                        "home" to false,
                        "grid" to false
                    ),
                    "moreContentType" to emptyList<String>()
                ),

                "resources" to mapOf(
                    "strings" to mapOf("en" to emptyMap<String, String>()),
                    "fonts" to emptyMap<String, String>(),
                    "colors" to emptyMap<String, String>()
                )
            )
        }
    }

    /**
     * Wraps the default tree as the only entry, under version key "1.0", in a map ordered by
     * VersionComparator. Reading schema_1_0 here is what triggers DefaultSchemaFactory if that
     * tree has not been built yet.
     */
    object SortedSchemasFactory : () -> SortedMap<String, Map<String, Any?>> {
        /**
         * Builds a new sorted map on every call; only the lazy schemas property keeps one.
         */
        override fun invoke(): SortedMap<String, Map<String, Any?>> {
            // Collections.singletonMap gives a fixed one-entry map, and toSortedMap copies that
            // entry into a TreeMap keyed through VersionComparator. The comparator runs even with
            // one entry, because TreeMap compares the first key with itself, so "1.0" is parsed as
            // a Double here. A key that failed to parse would throw NumberFormatException while
            // schemas is being built. The lazy value would then stay unset and be retried on the
            // next read.
            return Collections.singletonMap(
                "1.0", schema_1_0)
                .toSortedMap(VersionComparator())
        }
    }
}

/*
 * Wraps a parsed configuration tree and exposes it as typed, read-only properties grouped by
 * section. Building an instance evaluates `map`, because each top-level `by map` delegate captures
 * it, so leaf entries pass through resolveEntry and their "@" references are resolved against the
 * raw `resources` section before any flag is read. Flags are read by name from that resolved tree,
 * while section objects are built lazily from its sub-maps and read their own nested maps the same
 * way. Inner sections keep a reference to the model so fonts can reach the AssetManager. Writes to
 * AppInfo's var properties go through the top-level setValue extension, which puts the value into
 * the delegate's map by reflection.
 */
package tv.floatleft.flicore.config

import android.content.res.AssetManager
import androidx.annotation.Keep
import java.util.Locale
import kotlin.reflect.KProperty
import app.config.EntryModelFactory
import app.config.escapeValues
import app.config.mapLeafValues
import app.download.progress.DisplayMode
import app.device.info.InstallationInfo
import app.font.TypefaceHolder
import app.home.row.CategoryAdapter

/**
 * `_map` is the tree as given and `map` the resolved copy; resolveResource always reads
 * `resources` from `_map`, so resolution does not depend on partly resolved data.
 */
class FLIConfigModel(
    private val assets : AssetManager,
    private val _map: Map<String, Any>,
    val installInfo: InstallationInfo
) {
    val tag = "FLIConfigModel"

    // Config values with "@..." resource references resolved
    val map: Map<String, Any> by lazy { @Suppress("UNCHECKED_CAST") _map.mapLeafValues { resolveEntry(it as Map.Entry<String, Any>) } }

    /**
     * Each `by map` delegate stores the map when the instance is constructed, so this first one
     * forces the lazy resolution above during construction, and an Error from resolveResource
     * surfaces from the constructor. An absent key throws NoSuchElementException only when the
     * property is read.
     */
    val licenseValidation: Boolean by map
    val socialFeatures: Boolean by map
    fun isSocialEnabled(): Boolean = socialFeatures
    val deepLinkingEnabled: Boolean by map
    val showFlicastBranding: Boolean by map
    val enableMenuSections: Boolean by map
    val thumbnailDurationDisplayEnabled: Boolean by map
    val enableGetMvpdCountryList: Boolean by map
    val hideGuideOnNowLabel: Boolean by map
    val showDynamicNavIcon: Boolean by map

    val configRefreshInterval: Long by map
    val externalConfigUrl: String by map
    val splashDelayInterval: Long by map
    val requestTimeout: Long by map

    /**
     * Section accessors cast their sub-map with no null check: a missing section throws on first
     * access, not at construction. lazy stores a value only on success, so a failed access runs
     * the cast again next time.
     */
    val appInfo: AppInfo by lazy { AppInfo(this.map["appInfo"] as Map<String, String>) }
    val analytics: Analytics by lazy { Analytics(this.map["analytics"] as Map<String, Any>) }
    val api: API by lazy { API(this.map["api"] as Map<String, Any>) }
    val auth: Auth by lazy { Auth(this.map["auth"] as Map<String, Any>) }
    val ads: Ads by lazy { Ads(this.map["ads"] as Map<String, Any>) }
    val navigation: Navigation by lazy { Navigation(this.map["navigation"] as Map<String, Any>) }
    val menu: Menu by lazy { Menu(this.map["menu"] as Map<String, Any>) }
    val chromecast: Chromecast by lazy { Chromecast(this.map["chromecast"] as Map<String, Any>) }
    val grid: Grid by lazy { Grid(this.map["grid"] as Map<String, Any>) }
    val guide: Guide by lazy { Guide(this.map["guide"] as Map<String, Any>) }
    val search: Search by lazy { Search(this.map["search"] as Map<String, Any>) }
    val live: Live by lazy { Live(this.map["live"] as Map<String, Any>) }
    val video: Video by lazy { Video(this.map["video"] as Map<String, Any>) }
    val downloads: Downloads by lazy { Downloads(this.map["downloads"] as Map<String, Any>) }
    val userPreferences: UserPreferences by lazy { UserPreferences(this.map["userPreferences"] as Map<String, Any>) }
    val itemsProperties: ItemsProperties by lazy { ItemsProperties(this.map["itemsProperties"] as Map<String, Any>) }
    val snapHelper: SnapHelper by lazy { SnapHelper(this.map["snapHelper"] as Map<String, Any>) }
    val theme: Theme by lazy { Theme(this.map["theme"] as Map<String, Any>) }

    /**
     * Only strings beginning with "@" are replaced; numbers, booleans, maps and other strings are
     * returned unchanged. A reference whose final key is missing becomes an empty string rather
     * than failing.
     */
    fun resolveEntry(entry: Map.Entry<String, Any>): Any {
        val key = entry.key
        var value = entry.value
        if (value is String && value.startsWith("@")) {
            value = resolveResource(value)
            "Setting resource for $key: ${value.ifEmpty { "(undefined resource)" }}"
        }
        return value
    }

    // Follows an "@a/b/c" path through the "resources" section, resolving nested references
    fun resolveResource(s: String): String {
        // Example: with resources {colors: {main: "#fff", accent: "@colors/main"}},
        // "@colors/accent" splits into [colors, accent]; the walk reaches the colors map, finds
        // "@colors/main", resolves that recursively to "#fff" and returns it.
        val path = s.substringAfter("@").split("/")

        var result: Any? = _map["resources"]
        for (element in path) {
            // A missing key or a plain string partway along the path leaves a non-map here for the
            // next segment, which throws; at the last segment the same cases fall through to the
            // return below.
            if (result !is Map<*, *>) {
                throw Error("Invalid resource string")
            }
            @Suppress("UNCHECKED_CAST")
            result = (result as Map<String, String>)[element]
            // A nested reference is resolved as soon as it is met, so the result is a string; if
            // more path segments follow, the check above throws on the next one.
            if (result is String && result.startsWith("@")) {
                result = resolveResource(result)
            }
        }
        // A final value that is a map, a non-string or absent yields an empty string.
        return result as? String ?: ""
    }

    /**
     * Kept from shrinking together with its members, since the setValue extension at the bottom
     * finds this class's delegate fields by name.
     */
    @Keep
    data class AppInfo(private val map: Map<String, String>) {
        val appName: String by map
        val appDescription: String by map
        val partnerInfoLink: String by map
        val termsOfUse: String by map
        val privacyPolicy: String by map
        val eula: String by map
        val publisher: String by map
        val clientContactLabel: String by map
        val copyRight: String by map
        val analyticsOptOut: String by map

        /**
         * A var delegated to a read-only Map has no standard setter, so assignment resolves to the
         * top-level Any.setValue extension. When it succeeds, the value lands in the very sub-map
         * taken from the model's resolved tree, so it is also visible through FLIConfigModel.map.
         */
        var updateMessage: String by map

        var paywallDescription: String by map
    }

    class API(private val map: Map<String, Any>) {
        /**
         * One Request per key of the api section, keyed as in the config; every value must itself
         * be a map or the cast throws when requests is first read.
         */
        val requests: Map<String, Request> by lazy {
            val requests = mutableMapOf<String, Request>()
            map.forEach {
                requests[it.key] = Request(it.value as Map<String, Any>)
            }
            requests
        }
    }

    /**
     * All five keys are required; headers and params are cast without checking their element
     * types, so a wrong element type only fails where an element is used.
     */
    class Request(private val map: Map<String, Any>) {
        val baseUrl: String by map
        val basePath: String by map
        val headers: Map<String, Any> by map
        val params: Map<String, String> by map
        val id: String by map
    }

    inner class Guide(private val map: Map<String, Any>) {
        val enabled: Boolean by map
        val enableNoStreamError: Boolean by map
        val confirmPlay: Boolean by map
        val countdownLive: Boolean by map
    }

    inner class Chromecast(private val map: Map<String, Any>) {
        val enabled: Boolean by map
    }

    class Video(private val map: Map<String, Any>) {
        val displayOptions: Boolean by map
        val autoPlayContent: Boolean by map
        val embeddedCaptions: Boolean by map
        /**
         * `by map` casts the stored value to the declared type at the read site, so a number
         * stored as a different numeric type than Long, Float or Int throws ClassCastException
         * there.
         */
        val resumeMinDuration: Long by map
        val resumeMinPosition: Long by map
        val resumeMaximumProgress: Float by map
        val disableOverlayDuringTransition: Boolean by map
        val maxInitialBitrate: Int by map
        val forcedUserAgent: String by map
    }

    data class Navigation(private val map: Map<String, Any>) {
        val searchEnabled: Boolean by map
        val movieSpringboardMoreContentRowEnabled: Boolean by map
        val movieSpringboardMoreContentRowForceVisible: Boolean by map
        val favoritesPrompt: Boolean by map
        val allowEmptyContent: Boolean by map
        val showSeriesActions: Boolean by map
        /**
         * Optional: an absent key reads as false, so load errors show the service error.
         */
        val noCategoriesPromptEnabled: Boolean by map.withDefault { false }

        val contentSelection: ContentSelection by lazy { ContentSelection(map["contentSelection"] as Map<String, String>) }
        val navigationMenu: NavigationMenu by lazy { NavigationMenu(map["navigationMenu"] as Map<String, Any>) }
        val menuKeyPrompt: MenuKeyPrompt by lazy { MenuKeyPrompt(map["menuKeyPrompt"] as Map<String, String>) }

        data class ContentSelection(private val map: Map<String, Any>) {
            val goToVideoPlayer: Boolean by map
            val goToSecondHomeScreen: Boolean by map
        }

        data class NavigationMenu(private val map: Map<String, Any>) {
            val animationEnabled: Boolean by map
            val enabled: Boolean by map
            val authDismissDuration: Long by map
            val buttonPressDelay: Long by map
            val persist: Boolean by map
            val leaveAppPrompt: Boolean by map
            val logo: String by map

            val navigationMenuItems: NavigationMenuItems by lazy { NavigationMenuItems(map["navigationMenuItems"] as Map<String, Any>) }
            /**
             * navigationMenuItems is required and throws when absent, whereas this safe cast turns
             * an absent or non-map value into a NavigationMenuItems with no items.
             */
            val secondNavigationMenuItems: NavigationMenuItems by lazy { NavigationMenuItems(map["secondNavigationMenuItems"] as? Map<String, Any>) }
        }

        /**
         * A null map yields an empty items map; each value that is present must be a map for its
         * MenuItem.
         */
        data class NavigationMenuItems(private val map: Map<String, Any>?) {
            val items: Map<String, MenuItem> by lazy {
                val items = mutableMapOf<String, MenuItem>()
                map?.forEach {
                    items[it.key] = MenuItem(it.value as Map<String, Any>)
                }
                items
            }
        }

        data class MenuKeyPrompt(private val map: Map<String, Any>) {
            val display: String by map
        }
    }

    class Search(private val map: Map<String, Any>) {
        val results_layout: String by map
        val grid: GridCount by lazy { GridCount(map["grid"] as Map<String, Any>) }
        val showKeyboardInitially: Boolean by map
        val autoPopulate: Boolean by map
        val capitalize: Boolean by map
        val forcedQuery: String by map
        val minimumQueryLength: Int by map
    }

    class Grid(private val map: Map<String, Any>) {
        val grid_layout: String by map
        val grid: GridCount by lazy { GridCount(map["grid"] as Map<String, Any>) }
    }

    class GridCount(private val map: Map<String, Any>) {
        val tablet: Int by map
        val tablet_land: Int by map
        val mobile: Int by map
    }

    class Ads(private val map: Map<String, Any>) {
        val enabled: Boolean by map
        val preRollUrl: String by map
        val serverUrl: String by map
        val channelId: String by map
        val count: Int by map
        val requestTimeout: Int by map
        val ssai: Boolean by map
        val deviceAdInfoEnabled: Boolean by map
        val maxWrapperDepth: Int by map
        val showAdType: Boolean by map
        /**
         * Optional, false when absent: a seek that lands inside a cue point also plays that cue
         * point, not only one that was crossed.
         */
        val skipEnabled: Boolean by lazy { map["skipEnabled"] as Boolean? ?: false }
        /**
         * Optional, false when absent: an ad player made by the ad adapter does not report to the
         * adapter's own playback delegate.
         */
        val reuseAdapter: Boolean by lazy { map["reuseAdapter"] as Boolean? ?: false }
        val providers: Providers by lazy { Providers(map["providers"] as Map<String, Any>) }

        data class Providers(private val map: Map<String, Any>) {
            val amazon: Amazon by lazy { Amazon(map["amazon"] as Map<String, Any>) }

            data class Amazon(private val map: Map<String, Any>) {
                val enabled: Boolean by map
                val adBreakID: String by map
                val appID: String by map
            }
        }
    }

    data class Analytics(private val map: Map<String, Any>) {
        val enabled: Boolean by map
        val dryRun: Boolean by map
        /**
         * Optional: an absent key reads as null, but a present value that is not a map throws on
         * first read.
         */
        val keys: Map<String, Any>? by lazy { map["keys"] as Map<String, Any>? }

        val providers: Providers by lazy { Providers(map["providers"] as Map<String, Any>) }
        val playback: Playback by lazy { Playback(map["playback"] as Map<String, Any>) }
        val videoMonitor: VideoMonitor by lazy { VideoMonitor(map["videoMonitor"] as Map<String, Any>) }

        class Playback(private val map: Map<String, Any>) {
            val progressPercentiles: List<Any> by map
            val progressQuantiles: List<Any> by map
            val heartbeatInterval: Double by map
        }

        data class Providers(private val map: Map<String, Any>) {
            val google: Google by lazy { Google(map["google"] as Map<String, Any>) }
            val jwReseller: JWReseller by lazy { JWReseller(map["jwReseller"] as Map<String, Any>) }
            val customProvider: CustomProvider by lazy { CustomProvider(map["customProvider"] as Map<String, Any>) }

            data class Google(private val map: Map<String, Any>) {
                /**
                 * Each list element becomes one Account in list order; a missing accounts key or a
                 * non-list value throws on first read.
                 */
                val accounts: List<Account> by lazy {
                    (map["accounts"] as List<Map<String, Any>>).map { Account(it) }
                }

                val customDimensionMap: Map<String, Any> by map

                data class Account(private val map: Map<String, Any>) {
                    val id: String by map
                    val enabled: Boolean by map
                    val tag: String by map
                }
            }

            data class JWReseller(private val map: Map<String, Any>) {
                val baseURL: String by map
                val packageName: String by map
                val trackingIds: List<Any> by map
                /**
                 * Optional: JW reseller quantile events are sent only when it is set.
                 */
                val apiKey: String? by lazy { map["apiKey"] as String? }
            }

            data class CustomProvider(private val map: Map<String, Any>) {
                val enabled: Boolean by map
                val enableLogging: Boolean by map
                val analyticsKey: String by map
            }
        }

        class VideoMonitor(private val map: Map<String, Any>) {
            val enabled: Boolean by map
            val accountId: String by map
        }
    }

    inner class Auth(private val map: Map<String, Any>) {
        val enabled: Boolean by map
        val tve: Boolean by map
        val iap: Boolean by map
        val deviceLinking: Boolean by map
        val deviceLinkingActivationUrl: String by map
        val paywallBlocked: Boolean by map
        val iapViewBlocked: Boolean by map
        val iapViewReminders: Int by map
        val logoRedirectUrls: Map<String, String> by map
        val showProviderGrid: Boolean by map
        val comcastLogoUrl: String by map
        val spectrumLogoUrl: String by map
        val tveAppRedirectUrl: String by map
        val errorOrientation: String by map

        /**
         * Optional: an absent key reads as false. In legacy mode the account view keeps its
         * signed-in label as the layout gives it.
         */
        fun isLegacyMode(): Boolean = map["legacyMode"] as? Boolean ?: false
    }

    class UserPreferences(private val map: Map<String, Any>) {
        val enabled: Boolean by map
        val availablePreferences: AvailablePreferences by lazy { AvailablePreferences(map["availablePreferences"] as Map<String, Any>) }

        data class AvailablePreferences(private val map: Map<String, Any>) {
            val trackerEvents: Boolean by map
        }
    }

    class Menu(private val map: Map<String, Any>) {
        /**
         * Every key of the menu section is taken as a section name, so each value must be a map.
         */
        val sections: Map<String, MenuSection> by lazy {
            val sections = mutableMapOf<String, MenuSection>()
            map.forEach {
                sections[it.key] = MenuSection(it.value as Map<String, Any>)
            }
            sections
        }
    }

    class MenuSection(private val map: Map<String, Any>) {
        val labelResource: String by map
        /**
         * Only map-valued entries become items; scalar keys such as labelResource sit beside them
         * and are skipped. Example: {labelResource: "x", home: {...}, more: {...}} gives items
         * home and more.
         */
        val items: Map<String, MenuItem> by lazy {
            val items = mutableMapOf<String, MenuItem>()
            map.filterValues { it is Map<*, *> }.forEach { items[it.key] = MenuItem(it.value as Map<String, Any>) }
            items
        }
    }

    class MenuItem(private val map: Map<String, Any?>) {
        val screen: String by map
        val defaultActionScreen: Int by map
        val icon: String by map
        /**
         * withDefault applies only to this delegate, so only url falls back to "" when absent.
         * authRequired has no default: its key must be present, though a present null value reads
         * as null.
         */
        val url: String by map.withDefault { "" }
        val labelResource: String by map
        val authRequired: Boolean? by map
    }

    inner class Live(private val map: Map<String, Any>) {
        val enabled: Boolean by map
        val index: Int by map
        val interval: Long by map
    }

    class Downloads(private val map: Map<String, Any>) {
        val enabled: Boolean by map
        /**
         * The configured name is upper-cased with the root locale before lookup. A name that
         * matches no DownloadButton constant throws IllegalArgumentException.
         */
        val buttonType: DisplayMode by lazy { DisplayMode.valueOf((map["buttonType"] as String).uppercase(Locale.ROOT)) }
        val individualProgressBar: Boolean by map
        val globalProgressBar: Boolean by map
        val authenticationRequired: Boolean by map
        val subscriptionRequired: Boolean by map
        fun isDownloadEnabled(): Boolean = enabled
        // Only the progress bar stands for a download in progress: no switch, no icon
        fun showsDownloadProgressOnly(): Boolean = individualProgressBar
        fun downloadButtonStyle(): DisplayMode = buttonType
        val rules: Rules by lazy { Rules(map["rules"] as Map<String, Any>) }
        val autoDelete: AutoDelete by lazy { AutoDelete(map["autoDelete"] as Map<String, Any>) }

        data class Rules(private val map: Map<String, Any>) {
            val maxDownloadsAllowed: Int by map
            val maxBitrateToDownload: Int by map
        }

        data class AutoDelete(private val map: Map<String, Any>) {
            val afterLogout: Boolean by map
            val expiredSubscription: Boolean by map
            val inactivityDays: Int by map
        }
    }

    class ItemsProperties(private val map: Map<String, Any>) {
        val mediaItem: Properties by lazy { Properties(map["mediaItem"] as Map<String, Any>) }
        val series: Properties by lazy { Properties(map["series"] as Map<String, Any>) }

        data class Properties(private val map: Map<String, Any>) {
            val favorite: Favorite by lazy { Favorite(map["favorite"] as Map<String, Any>) }
            val addRemoveAction: AddRemoveAction by lazy { AddRemoveAction(map["addRemoveAction"] as Map<String, Any>) }

            data class Favorite(private val map: Map<String, Any>) {
                val enabled: Boolean by map
                val disableOnTypes: List<Any> by map
            }

            data class AddRemoveAction(private val map: Map<String, Any>) {
                val enabled: Boolean by map
                val types: Types by lazy { Types(map["types"] as Map<String, Any>) }

                inner class Types(private val map: Map<String, Any?>) {
                    /**
                     * Each entry becomes a TypeProperties under its raw key; a null value fails
                     * the cast. The local lazy map is created on the first assignment below, so it
                     * defers nothing beyond this block.
                     */
                    val tag: Map<String, TypeProperties> by lazy {
                        val typeProperties: MutableMap<String, TypeProperties> by lazy { mutableMapOf<String, TypeProperties>() }
                        @Suppress("UNCHECKED_CAST")
                        map.forEach {
                            typeProperties[it.key] = TypeProperties(it.value as Map<String, Any?>)
                        }
                        typeProperties
                    }

                    /**
                     * Keys pass through escapeValues, so two raw keys that escape to the same
                     * string keep only the later entry. Each value comes from
                     * EntryModelFactory(entry) used as a lazy initializer, and reading
                     * typeProperties at once runs it while this map is built.
                     */
                    val entryValueMap: Map<String, TypeProperties> by lazy {
                        map.entries.associateBy({ it.key.escapeValues() }, { entry ->
                            val typeProperties: TypeProperties by lazy(EntryModelFactory(entry))
                            typeProperties
                        })
                    }
                }

                data class TypeProperties(private val map: Map<String, Any?>) {
                    /**
                     * enabled is nullable, but like icon its key must still exist; a present null
                     * reads as null.
                     */
                    val enabled: Boolean? by map
                    val icon: String by map
                    val labelResources: LabelResources by lazy { LabelResources(map["labelResources"] as Map<String, String?>) }

                    class LabelResources(private val map: Map<String, String?>) {
                        val add: String by map
                        val remove: String by map
                    }
                }
            }
        }
    }

    inner class SnapHelper(private val map: Map<String, Any>) {
        val landscapeEnabled: Boolean by map
    }

    /**
     * Theme, the groups under it and Font are inner so Font can hand the model's AssetManager to
     * TypefaceHolder; making any link in that chain non-inner would cut Font off from assets.
     */
    inner class Theme(private val map: Map<String, Any>) {
        val layouts: Layouts by lazy { Layouts(map["layouts"] as Map<String, Any>) }
        val images: Images by lazy { Images(map["images"] as Map<String, Any>) }
        val colors: Colors by lazy { Colors(map["colors"] as Map<String, String>) }
        val fonts: Fonts by lazy { Fonts(map["fonts"] as Map<String, Any>) }
        val limit: Limit by lazy { Limit(map["limit"] as Map<String, Any>) }
        val lines: Lines by lazy { Lines(map["lines"] as Map<String, Int>) }
        val refresh: Refresh by lazy { Refresh(map["refresh"] as Map<String, Any>) }
        val moreContentType: MoreContentType by lazy { MoreContentType(map["moreContentType"] as Map<String, String>) }
        val contentSettings: ContentSettings by lazy { ContentSettings(map["contentSettings"] as Map<String, Any>) }

        inner class Layouts(private val map: Map<String, Any>) {
            val rowList: RowList by lazy { RowList(map["rowList"] as Map<String, Any>) }

            inner class RowList(private val map: Map<String, Any>) {
                val persistentDetails: Boolean by map
            }
        }

        inner class Images(private val map: Map<String, Any>) {
            val accountViewBackground: String by map
            val homeViewBackground: String by map
            val accountViewLogo: String by map
            val movieSpringboardViewBackground: String by map
            val searchViewBackground: String by map
            val useFeaturedInSeriesOverlay: Boolean by map
        }

        inner class Colors(private val map: Map<String, String>) {
            val background: String by map
            val foreground: String by map
            val accent: String by map
            val confirmDialogBackground: String by map
            val errorDialogBackground: String by map
            val buttonFocusedBackground: String by map
            val buttonFocusedText: String by map
            val buttonBackground: String by map
            val buttonText: String by map
            val springboardTitle: String by map
            val springboardDetails: String by map
            val springboardDescription: String by map
            val season: String by map
            val selectedSeason: String by map
            val episodeTitle: String by map
            val episodeSubtitle: String by map
            val episodeDetails: String by map
            val episodeDescription: String by map
        }

        inner class Fonts(private val map: Map<String, Any>) {

            val default: Font by lazy { Font(map["default"] as Map<String, String>) }
            val defaultBold: Font by lazy { Font(map["defaultBold"] as Map<String, String>) }
            val title: Font by lazy { Font(map["title"] as Map<String, String>) }
            val episodeTitle: Font by lazy { Font(map["episodeTitle"] as Map<String, String>) }
            val subtitle: Font by lazy { Font(map["subtitle"] as Map<String, String>) }
            val details: Font by lazy { Font(map["details"] as Map<String, String>) }
            val description: Font by lazy { Font(map["description"] as Map<String, String>) }
            val season: Font by lazy { Font(map["season"] as Map<String, String>) }

            inner class Font(private val map: Map<String, String>) : TypefaceHolder(assets) {
                val res: String by map
                val size: String by map
            }
        }

        inner class Limit(private val map: Map<String, Any>) {
            val showEmptyRows: Boolean by map
            val maxRowItems: Int by map
        }

        inner class Lines(private val map: Map<String, Int>) {
            val default: Int by map
            val max: Int by map
        }

        inner class Refresh(private val map: Map<String, Any>) {
            val home: Boolean by map
            val grid: Boolean by map
        }

        inner class ContentSettings(private val map: Map<String, Any>) {
            val reloadOnResume: Boolean by map
        }

        inner class MoreContentType(private val map: Map<String, String>) {
            /**
             * Returns the raw section unchanged, with keys and values neither escaped nor
             * converted.
             */
            val tag: Map<String, String> by lazy { map }

            val contentTypeMap: Map<String, CategoryAdapter.Orientation> by lazy {
                map.entries
                    .associateBy({ it.key.escapeValues() }, {
                        // Example: a value that escapes to "horizontal" is looked up as the
                        // constant HORIZONTAL; a value naming no constant throws
                        // IllegalArgumentException on first read of contentTypeMap, and keys that
                        // escape alike keep the last entry.
                        CategoryAdapter.Orientation.valueOf(it.value.escapeValues().uppercase(Locale.ROOT))
                    })
            }
        }
    }

    /**
     * Reading `map` here forces resource resolution if it has not run yet. The braces in the
     * output are literal and wrap each value's own string form.
     */
    override fun toString(): String {
        return StringBuilder().run {
            append("FLIConfigModel{")
            append("map={$map}")
            append(", installInfo={$installInfo}")
        }.toString()
    }
}

/**
 * Acts as the setter for AppInfo's var properties, whose delegate is a read-only Map with no
 * setValue of its own. Only a LinkedHashMap delegate receives the value; a delegate of any other
 * type leaves the property unchanged.
 */
@Keep
@Suppress("UNCHECKED_CAST")
operator fun Any.setValue(appInfo: FLIConfigModel.AppInfo, property: KProperty<*>, value: String) {
    // Writes into the map backing the property's delegate field, if there is one
    val delegate = try {
        // Looks up the field named after the property with a "$delegate" suffix, which holds the
        // map given to `by`, and makes it readable before fetching its value from this AppInfo.
        appInfo::class.java.getDeclaredField("${property.name}\$delegate")
            .also { it.isAccessible = true }.get(appInfo)
    } catch (e: Exception) {
        // Any failure in the lookup, such as a missing field or refused access, ends here, so the
        // write is dropped and no exception reaches the caller.
        null
    }
    (delegate as? LinkedHashMap<String, String>)?.put(property.name, value)
}

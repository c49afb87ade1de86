/*
 * Gathers the app's top-level helpers: accessors for sections of the active configuration,
 * factories for OverlayDialogView dialogs, formatters for content metadata and durations, and
 * small extensions on views, strings, numbers, maps and preferences. Every config accessor goes
 * through getConfig, which reads FLIConfigProvider.activeConfig on each call, so callers always
 * see the config active at that moment. Dialogs flow in two stages: create* functions build a
 * dialog from a layout plus string resources, then Screen show* extensions set button texts and
 * callbacks and hand it to displayErrorDialog or displayDialog. Both display paths end in
 * baseActivity?.showDialog, so nothing appears when the screen's activity is not a BaseActivity.
 */
package app.config

import android.app.Activity
import android.content.Context
import android.util.Log
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.Toast
import analytics.screen.sendScreenView
import app.analytics.Analytics
import app.auth.IAuthenticator
import app.base.BaseActivity
import app.base.SubscriptionHost
import app.category.db.CacheDatabase
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.ContentService
import app.content.model.Series
import app.content.model.TimeBlock
import app.device.info.DeviceInfo
import app.device.info.InstallationInfo
import app.device.info.MediaFormat
import app.dialog.ui.OverlayDialogView
import app.http.db.model.FliDatabase
import app.main.App
import app.main.LayoutIds
import app.main.StringIds
import app.resume.manager.ResumeManager
import app.ui.nav.action.CloseAppAction
import app.ui.nav.action.CloseScreenAction
import app.ui.nav.action.InvokeFalseAction
import app.ui.nav.action.InvokeTrueAction
import app.ui.nav.action.OpenUrlAction
import app.ui.nav.content.ContentError
import app.ui.orientation.OrientationRequester
import app.ui.presenter.PresenterContract
import app.ui.transition.SlideTransition
import app.util.concurrent.ActionRunnable
import app.util.delegate.WeakDelegate
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import com.squareup.sqldelight.db.SqlDriver
import com.wealthfront.magellan.Navigator
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.ScreenView
import com.wealthfront.magellan.transitions.NoAnimationTransition
import app.ui.SingleActivity
import org.joda.time.Duration
import org.joda.time.Period
import retrofit2.HttpException
import rx.Subscription
import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Builds a one-button dialog from the error layout; the other error factories start from it and
 * override title and message. A null context fails at the !! before any view is built.
 */
fun createErrorDialog(context: Context?): OverlayDialogView {
    val dialog = OverlayDialogView(context!!, layoutRes = LayoutIds.error_dialog)
    val yesBtn = context?.resources?.getString(StringIds.error_ok)
    dialog.setPositiveButtonText(yesBtn)
    // Passing null as the negative text is how every error dialog built here starts out with a
    // single button label.
    dialog.setNegativeButtonText(null)
    return dialog
}
fun getPlayerConfig(): FLIConfigModel.API =
    getConfig().api
fun getAppInfo(): FLIConfigModel.AppInfo =
    getConfig().appInfo
fun getWebConfig(): FLIConfigModel.Auth =
    getConfig().auth
fun getConfig(): FLIConfigModel =
    FLIConfigProvider.activeConfig
fun getFeatureConfig(): FLIConfigModel.Chromecast =
    getConfig().chromecast
/**
 * Falls back to Typeface.DEFAULT when the theme's default font has no typeface loaded.
 */
fun getAppTypeface(): Typeface =
    getSettingsConfig().fonts.default.typeface ?: Typeface.DEFAULT
fun FLIConfigProvider.getActiveConfig(): FLIConfigModel = activeConfig
fun getAdConfig(): FLIConfigModel.Downloads =
    getConfig().downloads
fun getNetworkConfig(): FLIConfigModel.Guide =
    getConfig().guide
fun getProgressRepository(): InstallationInfo =
    getConfig().installInfo
fun getStoreConfig(): FLIConfigModel.ItemsProperties.Properties =
    getConfig().itemsProperties.mediaItem
fun getUiConfig(): FLIConfigModel.Navigation =
    getConfig().navigation
fun getNavConfig(): FLIConfigModel.Search =
    getConfig().search
fun getSettingsConfig(): FLIConfigModel.Theme =
    getConfig().theme
fun getPlaybackConfig(): FLIConfigModel.Video =
    getConfig().video
fun createSuccessDialog(context: Context?): OverlayDialogView {
    val dialog = OverlayDialogView(context!!, layoutRes = LayoutIds.success_dialog)
    val yesBtn = context?.resources?.getString(StringIds.success_ok)
    dialog.setPositiveButtonText(yesBtn)
    dialog.setNegativeButtonText(null)
    return dialog
}
fun getUserConfig(): FLIConfigModel.Ads =
    getConfig().ads
val String.md5: String
    get() {
        val md = MessageDigest.getInstance("MD5")
        // BigInteger drops leading zeros, so the hex string can come out shorter than 32
        // characters; padStart restores the fixed width of a 16-byte digest.
        return BigInteger(1, md.digest(toByteArray())).toString(16).padStart(32, '0')
    }
fun readAssetText(ctx: Context, relativePath: String): String {
    // use closes the asset reader even if readText throws.
    return ctx.resources.assets.open(relativePath).bufferedReader().use { it.readText() }
}
fun createServiceErrorDialog(ctx: Context): OverlayDialogView {
    val dialog = createErrorDialog(ctx)
    dialog.setTitle(ctx.resources.getString(StringIds.service_error_title))
    dialog.setMessage(ctx.resources.getString(StringIds.service_error_msg))
    return dialog
}
fun getAnalyticsConfig(): FLIConfigModel.Analytics =
    getConfig().analytics

fun Navigator.withNoTransition(): Navigator {
    // Returns the same navigator so the override can be chained straight into the next navigation
    // call.
    overrideTransition(NoAnimationTransition())
    return this
}
fun getPreferences(ctx: Context, name: String): SharedPreferences {
    return ctx.getSharedPreferences(name, Context.MODE_PRIVATE)
}
fun Navigator.withSlideOverTransition(): Navigator {
    overrideTransition(SlideTransition())
    return this
}
val String.urlEncodeBase64Parameter: String
    get() = replace("+", "-").replace("/", "_").replace("=", "")

@JvmField
var drmLicenseUrl: String? = null

@JvmField
var drmSchemeUuid: UUID? = null

/**
 * Puts the delay first so a trailing Kotlin lambda can be used; the lambda is wrapped in
 * ActionRunnable and the Handler's own boolean result is returned.
 */
fun Handler.postDelayed(delayMillis: Long, r: () -> Unit): Boolean {
    return this.postDelayed(ActionRunnable(r), delayMillis)
}
val <T> Screen<T>.resumePositionRepository: ResumeManager? where T : ViewGroup, T : ScreenView<*>
    get() = baseApplication?.analyticsTracker
/**
 * Integer division truncates toward zero, e.g. 1999 gives 1 and 999 gives 0.
 */
val Number.toSec get() = toLong().div(1000)
val String.urlEncode: String? get() {
    var newUrl: String? = null
    // Returns null for any string URLUtil does not accept as a URL.
    if(URLUtil.isValidUrl(this)) {
        val url = URL(this)
        // The multi-argument URI constructor quotes characters that are illegal in each component,
        // so a path such as "/a b" comes out as "/a%20b".
        val urlb = URI(url.protocol, url.userInfo, url.host, url.port, url.path, url.query, url.ref)
        newUrl = urlb.toURL().toString()
    }
    return newUrl
}
/**
 * Multiplies by 1000 after truncating to Long, so 2.7 becomes 2000, not 2700.
 */
val Number.toMs get() = toLong().times(1000)
val <T> Screen<T>.baseActivity: BaseActivity? where T : ViewGroup, T : ScreenView<*>
    get() = activity as? BaseActivity
fun createVideoErrorDialog(ctx: Context): OverlayDialogView {
    val dialog = createErrorDialog(ctx)
    dialog.setTitle(ctx.resources.getString(StringIds.video_error_title))
    dialog.setMessage(ctx.resources.getString(StringIds.video_error_msg))
    dialog.setPositiveButtonText(ctx.resources.getString(StringIds.error_ok))
    return dialog
}
/**
 * Runs the block right away and registers the Subscription it returns for automatic
 * unsubscription.
 */
fun <T> SubscriptionHost<T>.autoUnsubscribe(block: () -> Subscription) where T : ViewGroup, T : ScreenView<*> {
    autoUnsubscribe(block())
}
/**
 * Only ever hides the view; nothing here makes it visible again when the device comes back online.
 */
fun View.hideOnOffline() {
    val online = DeviceInfo.isOnline(context)
    if(!online)
        visibility = View.GONE
}
/**
 * Uses the precomputed formattedDetails when it is non-empty; otherwise builds header items joined
 * with " | " and adds body lines after a newline. Example: a TimeBlock with title2 "Drama", offset
 * 5400000 and sortIndex2 2001 yields "Drama | 1h 30m | 2001". A cell of none of the three handled
 * types yields "".
 */
fun buildContentSubtitle(content: ContentCell): String {
    val details: String
    if(content.formattedDetails.isEmpty()) {
        val hbuilder = StringBuilder()
        // Resources come from the navigator's current screen, so this needs a screen to be showing
        // when formattedDetails is empty.
        val activity: Activity = SingleActivity.navigator.currentScreen().getActivity()
        val res = activity.resources
        val simpleDateFormatPattern = res.getString(StringIds.simple_date_format_pattern)

        val headerList = ArrayList<String>()
        val bodyList = ArrayList<String>()

        if (content is TimeBlock) {
            if (!content.title2.isBlank()) headerList.add(content.title2)
            val duration = content.offset
            // offset is treated as milliseconds, the unit formatDuration expects.
            if (duration > 0) headerList.add(formatDuration(duration.toLong()))

            val year = content.sortIndex2
            // Values of 1900 or less, including 0, are left out of the header.
            if (year > 1900)
                headerList.add(year.toString())
        } else if (content is BaseContent) {
            // At most six cast names go into the body line.
            val castList = content.cast.take(6)
            if (!content.title2.isBlank()) headerList.add(content.title2)
            val msDuration = content.videoInfo.msDuration
            if (msDuration > 0) headerList.add(formatDuration(msDuration))

            val year = content.sortIndex2
            if (year > 1900)
                headerList.add(year.toString())
            if (content.pubDate != null)
                headerList.add(SimpleDateFormat(simpleDateFormatPattern).format(content.pubDate))

            if (!content.director.isBlank()) bodyList.add(res.getString(StringIds.director, content.director))
            if (castList.isNotEmpty()) bodyList.add(res.getString(StringIds.cast, castList.joinToString(", ")))

        } else if (content is Series) {
            if (!content.contentCreator.isBlank()) headerList.add(content.contentCreator)
            if (content.duration > 0) headerList.add(formatDuration(content.duration))
            if (content.publishDate != null)
                headerList.add(SimpleDateFormat(simpleDateFormatPattern).format(content.publishDate))
        }

        hbuilder.append(headerList.joinToString(" | "))
        if(bodyList.size > 0) {
            hbuilder.append("\n" + bodyList.joinToString("\n"))
        }
        details = hbuilder.toString()
    } else {
        details = content.formattedDetails
    }
    return details
}
val String.isAudio get() = this == MediaFormat.AUDIO_MP3.extension || this == MediaFormat.AUDIO_M4A.extension
/**
 * Starts from the confirm layout and sets all four texts; showResumePlaybackDialog sets the same
 * button texts again.
 */
fun createResumeDialog(context: Context?): OverlayDialogView {
    val dialog = createDialog(context)
    dialog.setTitle(context?.resources?.getString(StringIds.resume_title))
    dialog.setMessage(context?.resources?.getString(StringIds.resume_text))
    dialog.setPositiveButtonText(context?.resources?.getString(StringIds.resume_confirm))
    dialog.setNegativeButtonText(context?.resources?.getString(StringIds.resume_cancel))
    return dialog
}
val <T> Screen<T>.baseApplication: App? where T : ViewGroup, T : ScreenView<*>
    get() = baseActivity?.baseApplication
/**
 * Returns the action without running it; the screen closes only when the caller invokes the
 * returned function.
 */
fun <T> Screen<T>.closeScreen(action: (() -> Unit)? = null): () -> Unit where T : ViewGroup, T : ScreenView<*> {
    return CloseScreenAction(this, action)
}
/**
 * Any failure, including a null context or a name with no matching string resource, yields ""
 * instead of an exception.
 */
fun getStringResourceByName(context: Context?, aString: String?): String {
    return try {
        val packageName = context!!.packageName
        val resId = context.resources.getIdentifier(aString, "string", packageName)
        context.getString(resId)
    } catch (e: Exception) {
        ""
    }
}
@JvmName("getStringResourceByNameIn")
fun Context.getStringResourceByName(aString: String?): String = getStringResourceByName(this, aString)
fun <T> Screen<T>.displayErrorDialog(dialog: OverlayDialogView) where T : ViewGroup, T : ScreenView<*> {
    // Error dialogs are shown in the orientation set in the configuration
    val orientation = getWebConfig().errorOrientation
    // Only the exact values "portrait" and "landscape" change the orientation; any other value
    // leaves it as it was, and nothing here restores it after the dialog closes.
    when (orientation) {
        "portrait" -> baseActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        "landscape" -> baseActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
    baseActivity?.showDialog(dialog)
}

fun <T> Screen<T>.showNetworkError(onRetry: (() -> Unit)? = null) where T : ViewGroup, T : ScreenView<*> {
    val dialog = createNetworkErrorDialog(activity)
    val yesBtn = activity.resources.getString(StringIds.error_ok)
    dialog.setPositiveButtonText(yesBtn)
    // Only dismissing the dialog runs onRetry; the positive button gets no action here.
    dialog.dismissAction = onRetry
    displayErrorDialog(dialog)
}
val <T> Screen<T>.contentRepository: ContentService? where T : ViewGroup, T : ScreenView<*>
    get() = baseApplication?.settings
fun <T> Screen<T>.showUpdateDialog(onPositive: (() -> Unit)?) where T : ViewGroup, T : ScreenView<*> {
    val activity: Context? = this.activity
    val dialog = OverlayDialogView(activity!!, layoutRes = LayoutIds.update_dialog)
    dialog.setTitle(activity?.resources?.getString(StringIds.update_title))
    dialog.setMessage(activity?.resources?.getString(StringIds.update_msg, getAppInfo().updateMessage))
    dialog.setPositiveButtonText(activity?.resources?.getString(StringIds.update_button))
    dialog.setNegativeButtonText(activity?.resources?.getString(StringIds.close_button))
    dialog.positiveButtonAction = onPositive
    displayDialog(dialog)
}
fun <T> Screen<T>.showServiceError(onRetry: (() -> Unit)?) where T : ViewGroup, T : ScreenView<*> {
    val dialog = createServiceErrorDialog(activity)
    val yesBtn = activity.resources.getString(StringIds.error_ok)
    dialog.setPositiveButtonText(yesBtn)
    // The same callback is attached to both the button and dismissal.
    dialog.positiveButtonAction = onRetry
    dialog.dismissAction = onRetry
    displayErrorDialog(dialog)
}
fun <T> Screen<T>.showAuthError(errorMessage: String = "", onRetry: (() -> Unit)? = null) where T : ViewGroup, T : ScreenView<*> {
    var msg = errorMessage
    val activity = this.activity
    // A blank message, including the default "", is replaced with the generic auth error string.
    if(msg.isBlank()) msg = activity.resources.getString(StringIds.auth_error_msg)
    val dialog = createErrorDialog(activity)
    val notAuthorized = activity.resources.getString(StringIds.auth_error_title)
    dialog.setTitle(notAuthorized)
    dialog.setMessage(msg)
    val yesBtn = this.activity.resources.getString(StringIds.error_ok)
    dialog.setPositiveButtonText(yesBtn)
    dialog.positiveButtonAction = onRetry
    dialog.dismissAction = onRetry
    displayErrorDialog(dialog)
}
/**
 * Each assignment opens its own editor and commits it with apply(), which writes asynchronously. A
 * null value or an unsupported type such as Double matches no branch and throws; for null the
 * message reads "null".
 */
operator fun SharedPreferences.set(key: String, value: Any?) =
    when (value) {
        is String -> edit().putString(key, value).apply()
        is Int -> edit().putInt(key, value).apply()
        is Boolean -> edit().putBoolean(key, value).apply()
        is Float -> edit().putFloat(key, value).apply()
        is Long -> edit().putLong(key, value).apply()
        else -> throw UnsupportedOperationException("SharedPreferences does not support value type \"${value?.javaClass?.simpleName}\"")
    }

fun <T, U: PresenterContract<T>> bind(target: T, bound: U) {
    bound.bind(target)
}

fun unbind(bound: PresenterContract<*>) {
    bound.release()
}
/**
 * Tablet is checked before television, so a device reporting both gets SCREEN_ORIENTATION_USER;
 * anything else is locked to sensor portrait.
 */
fun updateNetworkState(requester: OrientationRequester, context: Context) {
    when {
        DeviceInfo.isTablet(context) -> requester.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
        DeviceInfo.isTelevision(context) -> requester.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        else -> requester.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
    }
}
fun createDialog(context: Context?, layoutRes: Int = LayoutIds.confirm_dialog): OverlayDialogView {
    return createDialogWithStyle(context, layoutRes)
}
fun createDialogWithStyle(context: Context?, layoutRes: Int) : OverlayDialogView {
    return OverlayDialogView(context!!, layoutRes = layoutRes)
}

/**
 * With attachToRoot false the parent only supplies layout params, and the inflated view is
 * returned unattached.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
fun <T : Any> createRequestHolder(factory: (() -> T)? = null): WeakDelegate<T> {
    return WeakDelegate(factory)
}
fun createNetworkErrorDialogWithPrefix(context: Context?, prefixMessage: String): OverlayDialogView {
    val dialog = createErrorDialog(context)
    dialog.setTitle(context?.resources?.getString(StringIds.network_error_title))
    // The prefix is glued directly onto the message with no separator, so callers include their
    // own spacing.
    dialog.setMessage(prefixMessage + context?.resources?.getString(StringIds.network_error_msg))
    return dialog
}
fun createNetworkErrorDialog(context: Context?, prefixMessage: String = ""): OverlayDialogView {
    return createNetworkErrorDialogWithPrefix(context, prefixMessage)
}
fun logSeason(season: Int, tag: String?) {
    // When tag is null the screen name is built from the season number, e.g. 3 gives "Season 3".
    Analytics.sendScreenView(tag ?: "Season $season", "Season")
}


fun createContentErrorDialog(context: Context?): OverlayDialogView {
    val dialog = createErrorDialog(context)
    dialog.setTitle(context?.resources?.getString(StringIds.content_error_title))
    dialog.setMessage(context?.resources?.getString(StringIds.content_error_msg))
    return dialog
}
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 means the keyboard is hidden unconditionally.
    imm.hideSoftInputFromWindow(windowToken, 0)
}
fun Any.logfli(TAG: String = "") {
    // A non-empty TAG is appended after "FLILOG:", e.g. "Player" gives "FLILOG:Player"; the
    // receiver's toString() is what gets logged.
    val tag = if(TAG.isNotEmpty()) "FLILOG:$TAG" else "FLILOG"
    // Tags longer than 23 characters are shortened
    val trimmed = if(tag.length > 23) tag.substring(0, 22) else tag
    Log.d(trimmed, toString())
}
fun logFli(message: String) = message.logfli()
fun View.toast(msg: String) {
    Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show()
}
/**
 * Returns how many pixels correspond to watched progress. Example: resume position 30000, duration
 * 120000 and layout width 400 give 0.25 × 400 = 100. Zero duration or any exception leaves the
 * ratio at 0.
 */
fun computeWidthRatio(view: View, mediaItem: BaseContent): Int {
    var ratio = 0F

    try {
        val position = mediaItem.videoInfo.resumePosition
        val duration = mediaItem.videoInfo.msDuration
        if (duration > 0) ratio = position.toFloat() / duration
    } catch(e: Exception) { }
    // A layout width of 0 or below, as with MATCH_PARENT or WRAP_CONTENT, falls back to the full
    // screen width.
    val measuredWidth = if (view.layoutParams.width > 0) view.layoutParams.width
        else view.resources.displayMetrics.widthPixels
    return (ratio * measuredWidth).toInt()
}
fun String.escapeValues(): String {
    // Keeps only ASCII letters and digits and lowercases them with Locale.ROOT, so "Hello, World!"
    // becomes "helloworld" regardless of device locale.
    return Regex("[^A-Za-z0-9]").replace(this, "").toLowerCase(Locale.ROOT)
}
val <T> Screen<T>.authenticator: IAuthenticator? where T : ViewGroup, T : ScreenView<*>
    get() = baseApplication?.cacheManager
/**
 * Formats a millisecond duration for display. Examples: 3725000 gives "1h 2m" (seconds dropped
 * once hours are present), 725000 gives "12m" (seconds dropped from 10 minutes up), 125000 gives
 * "2m 5s", and 0 gives "0m".
 */
fun formatDuration(duration: Long): String {
    val period: Period = Duration(duration).toPeriod()
    val hours = period.hours.toLong()
    val minutes = period.minutes.toLong()
    val seconds = period.seconds.toLong()
    val hasMinutes = minutes > 0
    val hasSeconds = seconds > 0
    val hasHours = hours > 0
    // Despite the name, this only decides whether seconds are shown when there are no hours.
    val useFullHour = minutes >= 10

    val b = StringBuilder()
    if(hasHours) {
        b.append(hours).append("h")
        if(hasMinutes) b.append(" ").append(minutes).append("m")
    } else {
        if(useFullHour) b.append(minutes).append("m")
        else {
            b.append(minutes).append("m")
            if(hasSeconds) b.append(" ").append(seconds).append("s")
        }
    }

    return b.toString()
}
fun createDatabase(driver: SqlDriver): FliDatabase = CacheDatabase(driver)
fun <T> Screen<T>.closeApp(action: (() -> Unit)? = null): () -> Unit where T : ViewGroup, T : ScreenView<*> {
    return CloseAppAction(this, action)
}
// Takes each value from the first of the other maps that has a non-null value for the key; nested maps are merged the same way
fun Map<*,*>.coalesceMerge(vararg others: Map<*, *>?): Map<*,*> =
    mapValues {
        if(it.value !is Map<*,*>)
            others.firstNotNullOfOrNull { m -> m?.get(it.key) } ?: it.value
        else
            (it.value as Map<*,*>).coalesceMerge(*others.map { m -> m?.get(it.key) as? Map<*,*> }.toTypedArray())
    }

/**
 * Like closeScreen, this only builds the action; the URL opens when the returned function is
 * invoked.
 */
fun <T> Screen<T>.openUrl(url: String?, action: (() -> Unit)? = null): () -> Unit where T : ViewGroup, T : ScreenView<*> {
    return OpenUrlAction(this, action, url)
}

// Applies the transform to every non-map value, descending into nested maps
@Suppress("UNCHECKED_CAST")
fun <K> Map<K, Any>.mapLeafValues(transform: (Map.Entry<*, *>) -> Any) : Map<K, Any> {
    // Builds a new mutable map and leaves the receiver untouched; nested maps are rebuilt
    // recursively and only non-map values reach transform.
    return mutableMapOf<K, Any>().also { key ->
        entries.associateTo(key) {
            it.key to ( if(it.value is Map<*,*>) (it.value as Map<Any?, Any>).mapLeafValues(transform)
            else transform(it) )
        }
    }
}
fun <T> Screen<T>.displayDialog(dialog: OverlayDialogView) where T : ViewGroup, T : ScreenView<*> {
    baseActivity?.showDialog(dialog)
}
fun <T> Screen<T>.showRetryableServiceError(onRetry: (() -> Unit)?) where T : ViewGroup, T : ScreenView<*> {
    val activity = this.activity
    val dialog = createServiceErrorDialog(activity)
    val retryBtn = activity.resources.getString(StringIds.error_retry)
    val closeBtn = activity.resources.getString(StringIds.close_button)
    dialog.setPositiveButtonText(retryBtn)
    dialog.positiveButtonAction = onRetry
    dialog.setNegativeButtonText(closeBtn)
    // The negative button closes the whole app, not just this screen.
    dialog.negativeButtonAction = closeApp()
    dialog.dismissAction = onRetry
    displayErrorDialog(dialog)
}
fun <T> Screen<T>.showResumePlaybackDialog(onResult: ((Boolean) -> Unit)? = null, onDismiss: (() -> Unit)? = null) where T : ViewGroup, T : ScreenView<*> {
    val dialog = createResumeDialog(activity)
    val yesBtn = activity.resources.getString(StringIds.resume_confirm)
    val noButton = activity.resources.getString(StringIds.resume_cancel)
    dialog.setPositiveButtonText(yesBtn)
    // Both buttons report through the same onResult, with true for confirm and false for cancel; a
    // plain dismissal calls onDismiss instead.
    dialog.positiveButtonAction = InvokeTrueAction(onResult)
    dialog.setNegativeButtonText(noButton)
    dialog.negativeButtonAction = InvokeFalseAction(onResult)
    dialog.dismissAction = onDismiss
    displayDialog(dialog)
}
fun <T> Screen<T>.showFavoritesDialog(content: ContentCell?, isFavorite: Boolean, onResult: ((Boolean) -> Unit)? = null, onDismiss: (() -> Unit)? = null) where T : ViewGroup, T : ScreenView<*> {
    // The wording follows the current state: isFavorite true gives "Remove" and "from", e.g.
    // Remove "News" from My Favorites?, and the same text is used for title and message.
    val verb = if(isFavorite) "Remove" else "Add"
    val prep = if(isFavorite) "from" else "to"
    val txt = "$verb \"${content?.title}\" $prep My Favorites?"
    val activity: Context? = this.activity
    val dialog = createDialogWithStyle(activity, LayoutIds.favorites_dialog)
    dialog.setTitle(txt)
    dialog.setMessage(txt)
    dialog.setPositiveButtonText(verb)
    dialog.setNegativeButtonText(activity?.resources?.getString(StringIds.cancel))
    dialog.setPositiveButtonText(verb)
    dialog.positiveButtonAction = InvokeTrueAction(onResult)
    dialog.negativeButtonAction = InvokeFalseAction(onResult)
    dialog.dismissAction = onDismiss
    displayDialog(dialog)
}
fun <T> Screen<T>.showVideoAuthError(msg: String, onDismiss: (() -> Unit)?) where T : ViewGroup, T : ScreenView<*> {
    val activity = this.activity
    val dialog = createErrorDialog(activity)
    val notAuthorized = activity.resources.getString(StringIds.authorization_error_title)
    dialog.setTitle(notAuthorized)
    dialog.setMessage(activity.resources.getString(StringIds.authorization_error_msg))
    dialog.setMessage(msg)
    val yesBtn = this.activity.resources.getString(StringIds.error_ok)
    dialog.setPositiveButtonText(yesBtn)
    dialog.dismissAction = onDismiss
    displayErrorDialog(dialog)
}
/**
 * Picks a message in priority order: the message of a ContentError, then the video error string
 * for an HttpException whose response code is 400 or higher, and otherwise the generic
 * authorization string. Example: HTTP 503 gives the video error, while HTTP 302 falls through to
 * the authorization message.
 */
fun <T> Screen<T>.getAuthorizationErrorMessage(error: Throwable) : String where T : ViewGroup, T : ScreenView<*> {
    var message : String? = null
    if(error is ContentError) {
        message = error.message
    }
    if(message == null && error is HttpException) {
        val resp = error.response()
        if(resp != null && resp.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
            message = activity.getString(StringIds.video_error_msg)
        }
    }
    if(message == null) {
        message = activity.getString(StringIds.authorization_error_msg)
    }
    // The last branch always assigns a string, so message is non-null here.
    return message!!
}

/*
 * Gathers app and device details for one Context: package metadata, locale language, a persisted
 * installation ID, a platform label and screen size. Each value is computed on first access and
 * cached for this instance. Only the installation ID is stored in default shared preferences, so
 * it survives restarts. Package-derived values share one lazily fetched PackageInfo. As a data
 * class, equality and hashing use only ctx.
 */
package app.device.info

import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.os.Build
import androidx.preference.PreferenceManager
import app.config.set
import java.util.Locale
import java.util.UUID

/**
 * Central repository for system information.
 *
 * Some system information like [installationId] will be persisted.
 *
 * Simple, pure calculations like [packageInfo], [appVersion], etc. will
 * be calculated when first needed and NOT persisted.
 */
data class InstallationInfo(val ctx: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx)

    /**
     * Resolves the label resource through the context; the non-null assertion throws if the
     * package info carries no application info.
     */
    val appName: String by lazy { ctx.getString(packageInfo.applicationInfo!!.labelRes) }

    val appIdentifier: String by lazy { packageInfo.packageName }

    val versionName: String by lazy { packageInfo.versionName.orEmpty() }

    val versionCode: Int by lazy { packageInfo.versionCode }

    /**
     * Same string as versionName; toString labels it formattedVersion.
     */
    val appVersion: String by lazy { versionName }

    val userLanguage: String by lazy { Locale.getDefault().displayLanguage }

    val installationId: String by lazy {
        // An absent or empty stored value triggers a new random UUID; later instances reuse the
        // stored one.
        if (preferences.getString("install_id", "") == "") {
            preferences.set("install_id", UUID.randomUUID().toString())
        }
        // Reads back what set stored; an empty result raises an Error instead of returning a blank
        // ID.
        preferences.getString("install_id", "")
            ?.takeIf { it != "" }
            ?: throw Error("Installation ID being mutated after set.")
    }

    val platform: String by lazy {
        val model = Build.MODEL
        val uiModeManager = ctx.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // A model listed in deviceNames wins, so the UI mode check is consulted only for unlisted
        // models.
        when {
            deviceNames[model] != null -> "Fire TV"
            uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION -> "Android TV"
            else -> "Android"
        }
    }

    val platformModel: String by lazy {
        // A listed model uses its display name, otherwise the raw model, followed by the OS
        // release; model X on release 14 gives "X | 14".
        deviceNames[Build.MODEL]?.let { "$it | ${Build.VERSION.RELEASE}" } ?: "${Build.MODEL} | ${Build.VERSION.RELEASE}"
    }

    /**
     * Keys must match Build.MODEL exactly: no prefix or case-insensitive matching. It is declared
     * after its lazy readers, which run only after construction.
     */
    private val deviceNames = mapOf(
        "AFTB" to "Fire TV (Gen 1)",
        "AFTS" to "Fire TV (Gen 2)",
        "AFTN" to "Fire TV (Gen 3)",
        "AFTA" to "Fire TV Cube",
        "AFTM" to "Fire TV Stick (Gen 1)",
        "AFTT" to "Fire TV Stick (Gen 2)",
        "AFTMM" to "Fire TV Stick 4K",
        "AFTEAMR311" to "Fire TV Edition - Insignia HD (2018)",
        "AFTJMST12" to "Fire TV Edition - Insignia 4K (2018)",
        "AFTBAMR311" to "Fire TV Edition - Toshiba HD (2018)",
        "AFTKMST12" to "Fire TV Edition - Toshiba 4K (2018)",
        "AFTRS" to "Fire TV Edition - Element 4K (2017)",
        "AFTS0001" to "Fire TV Edition JVC 4k UHD Smart (2019)",
        "AFTEU014" to "Fire TV Edition - Grundig Vision 7 (2019)",
        "AFTR" to "Fire TV Cube (2nd Gen)",
        "AFTEUFF014" to "Fire TV Edition - Grundig OLED (2019)",
        "AFTEU011" to "Fire Tv Edition - Grundig Vision 6"
    )

    /**
     * Uses raw pixel dimensions as width x height, captured at first access and not updated
     * afterwards.
     */
    val screenResolution: String by lazy {
        with(ctx.resources) {
            "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}"
        }
    }

    /**
     * Flags 0 requests only the basic fields, which cover the label, package name and version.
     */
    private val packageInfo: PackageInfo by lazy {
        ctx.packageManager.getPackageInfo(
            ctx.packageName,
            0
        )
    }

    /**
     * Forces each value it lists, including creating and persisting the installation ID if none
     * exists yet; platformModel is not included.
     */
    override fun toString(): String {
        return buildString {
            append("InstallationInfo(")
            append("appName=$appName")
            append(", appIdentifier=$appIdentifier")
            append(", rawVersion=$versionName")
            append(", versionCode=$versionCode")
            append(", formattedVersion=$appVersion")
            append(", userLanguage=$userLanguage")
            append(", installationId=$installationId")
            append(", formattedPlatform=$platform")
            append(", screenResolution=$screenResolution")
            append(")")
        }
    }
}

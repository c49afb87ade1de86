package tv.floatleft.flicore.ui

import android.os.Looper
import app.config.FLIConfigProvider
import app.ui.SingleActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tv.floatleft.flicore.config.FLIConfigModel

/** Starts the program's activity, as the launcher does, and lets it settle. */
internal fun startApp(): MobileActivity {
    SingleActivity.reset()
    val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
    settle()
    return activity
}

/** Runs the main looper while the app's 100 ms timers fire. */
internal fun settle() {
    repeat(8) {
        Thread.sleep(40)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Replaces the active config by a copy of it with [change] applied to its top-level map. */
internal fun changeConfig(change: (MutableMap<String, Any>) -> Unit) {
    val current = FLIConfigProvider.activeConfig
    val map = current.map.toMutableMap()
    change(map)
    FLIConfigProvider.activeConfig = FLIConfigModel(
        org.robolectric.RuntimeEnvironment.getApplication().assets, map, current.installInfo)
}

@Suppress("UNCHECKED_CAST")
internal fun MutableMap<String, Any>.section(name: String): MutableMap<String, Any> =
    (this[name] as Map<String, Any>).toMutableMap().also { this[name] = it }

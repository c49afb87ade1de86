package lib.base.common.ext

import app.analytics.Analytics

/**
 * With the navigation menu on, the root screen shows only the logo: the menu takes the place of
 * the toolbar's options button.
 */
fun isBarista(): Boolean = m.a.c.a.a.isNavigationMenuEnabled()

fun Analytics.trackScreenView(path: String, title: String) {
    navigationTracker2.setPath(path).setTitle(title).send()
}

fun Analytics.actionEvent(): ActionEvent = ActionEvent(this)

/**
 * A user action (such as a toolbar click), sent as a screen view of its own path.
 */
class ActionEvent(private val analytics: Analytics) {
    private var action: String = ""
    private var label: String = ""

    fun setAction(action: String): ActionEvent {
        this.action = action
        return this
    }

    fun setLabel(label: String): ActionEvent {
        this.label = label
        return this
    }

    fun send() {
        analytics.trackScreenView("/$action", if (label.isEmpty()) action else "$action - $label")
    }
}

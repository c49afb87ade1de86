/*
 * Tracks whether the app is in front of the user. ActivityVisibilityCallbacks turns activity
 * resume and pause callbacks into Foreground or Background values and pushes them into an
 * AppVisibilityListener. AppVisibilityObserver stores each value through DelayedDelegate and calls
 * onForeground or onBackground only when the stored value changes.
 */
package app.device.info

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.util.delegate.DelayedDelegate

enum class AppVisibility {

    Foreground,
    Background;

    interface AppVisibilityListener {

        fun onForeground()
        fun onBackground()

        fun setVisibility(visibility: AppVisibility)
    }

    abstract class AppVisibilityObserver: AppVisibilityListener {

        @Suppress("RemoveExplicitTypeArguments")
        private var currentVisibility by DelayedDelegate<AppVisibility>({ _, old, new ->
            if (old != new) {
                when(new) {
                    Foreground -> onForeground()
                    Background -> onBackground()
                }
            }
        }, Background, 0L, Background, 0L)

        override fun setVisibility(visibility: AppVisibility) {
            this.currentVisibility = visibility
        }

    }

    class ActivityVisibilityCallbacks(val application: AppVisibilityListener): Application.ActivityLifecycleCallbacks {

        private val tag = "AppVisibilityLcCallback"
        private var startedCount: Int = 0

        override fun onActivityPaused(activity: Activity) {
            activity?.localClassName
            // Counts resumes minus pauses. With two resumed activities, one pause takes the count
            // from 2 to 1 and sends nothing. A pause at 1 takes it to 0 and sends Background, as
            // does any count that has fallen below zero.
            startedCount--
            if (startedCount <= 0) {
                application.setVisibility(Background)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            activity?.localClassName
            // Every resume sends Foreground, whatever the count was.
            startedCount++
            application.setVisibility(Foreground)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            activity?.localClassName
        }

        override fun onActivityStarted(activity: Activity) {
            activity?.localClassName
        }

        override fun onActivityStopped(activity: Activity) {
            activity?.localClassName
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activity?.localClassName
        }

        override fun onActivityDestroyed(activity: Activity) {
            activity?.localClassName
        }

    }

}

/*
 * Toggles the guide's playback controls on each touch-down on the player view. If the controls are
 * visible, it hides them at once with no fade. Otherwise it marks them visible, shows the title,
 * the live controls, the back button (only when shouldShowBackButton allows it) and the cast
 * button (only when the feature is enabled), and schedules a ControlsHideTask that fades them out
 * 3200 ms later.
 */
package app.guide

import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.mediarouter.app.MediaRouteButton

import app.config.baseActivity
import app.config.getFeatureConfig
import app.main.ViewIds

class GuideTouchListener(
  val guideView: GuideView
) : View.OnTouchListener {

  override fun onTouch(
    v: View?,
    event: MotionEvent
  ): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      if (guideView.controlsVisible) {
        // hideControlsAnimated hides the views only while the player is set to play; when it is
        // paused, controlsVisible still becomes false but the views stay on screen.
        guideView.hideControlsAnimated(false)
      } else {
        guideView.controlsVisible = true
        // The 3200 ms delay matches the controllerShowTimeoutMs that GuideView sets on the player
        // view.
        guideView.hideControlsHandler.postDelayed(
          ControlsHideTask(
            guideView
          ), 3200
        )
        val activity = guideView.screen.baseActivity
        activity?.navigationMenuPresenter?.shouldShowMenu = true
        if (guideView.shouldShowBackButton()) {
          guideView.findViewById<ImageButton>(ViewIds.guide_back_button).visibility =
            View.VISIBLE
        }
        guideView.findViewById<TextView>(ViewIds.guide_title_txt).visibility = View.VISIBLE
        guideView.findViewById<RelativeLayout>(ViewIds.guide_live_controls).visibility = View.VISIBLE
        val featureConfig = getFeatureConfig()
        if (featureConfig.enabled) {
          guideView.findViewById<MediaRouteButton>(ViewIds.media_route_button).visibility =
            View.VISIBLE
        }
      }
    }
    // Returning true consumes every event, including moves and releases, so the player view gets
    // no other touch handling.
    return true
  }
}

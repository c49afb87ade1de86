/*
 * Runnable that fades out the given guide's controls; GuideTouchListener posts it 3200 ms after
 * showing them.
 */
package app.guide

class ControlsHideTask(val guideView: GuideView): Runnable {
  override fun run() {
    guideView.hideControlsAnimated(true)
  }
}

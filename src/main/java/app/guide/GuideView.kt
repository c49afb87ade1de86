/*
 * Screen view for the guide: it inflates the layout, requests an orientation (user-chosen on
 * phones, sensor landscape on TV), and wires the player touch listener, the button listeners and,
 * when the feature is enabled, the cast buttons. Controls cycle through GuideTouchListener, which
 * shows them and posts a ControlsHideTask on hideControlsHandler, then hideControlsAnimated, which
 * fades the back button and ends in hideControls. isLandscape is refreshed on init and on each
 * configuration change, and it decides whether the list is shown, whether the navigation menu is
 * hidden and whether the live-text padding changes. Error and close dialogs are added as full-size
 * child views, and the latest one is kept in dialog.
 */
package app.guide

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.mediarouter.app.MediaRouteButton

import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext

import app.analytics.Analytics
import app.device.info.DeviceInfo
import app.analytics.event.ChromeCastEvent
import app.config.createNetworkErrorDialog
import app.config.createVideoErrorDialog
import app.config.baseActivity
import app.config.getFeatureConfig
import app.config.getNetworkConfig
import app.config.getUiConfig
import app.content.model.ContentCollection
import app.dialog.ui.OverlayDialogView
import app.home.row.GuideExpandableAdapter
import app.main.AnimationIds
import app.main.DimenIds
import app.main.DrawableIds
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.systemui.SystemUiMode
import app.ui.systemui.SystemUiVisibilityRequestDelegate
import app.ui.systemui.SystemUiVisibilityRequester
import app.util.delegate.WeakDelegate

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

import com.wealthfront.magellan.BaseScreenView

import tv.floatleft.flicore.ui.guide.GuideScreen
import unnamed.CaptionsCloseClickListener

class GuideView(
  context: Context
) : BaseScreenView<GuideScreen>(context), OrientationRequester, SystemUiVisibilityRequester {
  /**
   * Resolved from the hosting context only when it implements the delegate interface; otherwise it
   * is null and orientation requests do nothing.
   */
  override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate {
    context as? OrientationRequestDelegate
  }

  override val systemUiVisibilityRequestDelegate: SystemUiVisibilityRequestDelegate? by WeakDelegate {
    context as? SystemUiVisibilityRequestDelegate
  }

  /**
   * afterChange runs on every assignment to closedCaptionsEnabled, even when the value is
   * unchanged. The initial false does not run it, so the button keeps its layout icon until the
   * first assignment.
   */
  private inner class ClosedCaptionsObserver(initialValue: Boolean) : ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(
      property: KProperty<*>,
      oldValue: Boolean,
      newValue: Boolean
    ) {
      updateClosedCaptionsButton(this@GuideView, newValue)
    }
  }

  private val closedCaptionsDelegate = ClosedCaptionsObserver(false)
  var closedCaptionsEnabled by closedCaptionsDelegate

  /**
   * The no-argument Handler binds to the constructing thread's Looper. Its pending hide tasks are
   * cleared by hideControlsAnimated and onDetachedFromWindow.
   */
  var hideControlsHandler = Handler()
  @Suppress("ACCIDENTAL_OVERRIDE")
  private var isEnabled = true
  /**
   * GuideTouchListener reads this to choose between hiding and showing the controls.
   */
  var controlsVisible = true
  private var isLandscape = false

  var dialog: OverlayDialogView? = null

  override fun setRequestedOrientation(orientation: Int) {
    orientationRequestDelegate?.requestOrientation(orientation)
  }

  fun requestSystemUiVisibility(visibility: Int) {
    systemUiVisibilityRequestDelegate?.requestSystemUiVisibility(visibility)
  }

  var guideViewAdapter: GuideExpandableAdapter? = null

  /**
   * Read lazily, after inflation, and stored once, so later padding changes in setGuideContent do
   * not feed back into the base.
   */
  private val guideLiveTxtBasePaddingBottom by lazy {
    findViewById<TextView>(ViewIds.guide_live_txt).paddingBottom
  }

  init {
    ContentCollection()
    isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Inflation must happen before every findViewById call below, including those in
    // updateLayoutForOrientation.
    View.inflate(context, LayoutIds.lsg_view, this)
    if (!DeviceInfo.isTelevision(context)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
    }
    updateLayoutForOrientation()

    findViewById<SimpleExoPlayerView>(ViewIds.guide_player_view)
      .setOnTouchListener(
        GuideTouchListener(
          this
        )
      )

    // Each button gets the same listener type, told apart by its integer argument (0 to 3).
    findViewById<ImageButton>(ViewIds.guide_back_button).setOnClickListener(
      CaptionsCloseClickListener(
        0,
        this
      )
    )
    if (getFeatureConfig().enabled) {
      findViewById<ImageButton>(ViewIds.cast_overlay_back_button).setOnClickListener(
        CaptionsCloseClickListener(1, this)
      )
    }
    findViewById<ImageButton>(ViewIds.cc_toggle_button).setOnClickListener(
      CaptionsCloseClickListener(2, this)
    )
    val controller = findViewById<SimpleExoPlayerView>(ViewIds.guide_player_view)
    // 3200L.toInt() is 3200 ms, the same delay the touch listener uses for ControlsHideTask.
    controller.controllerShowTimeoutMs = 3200L.toInt()

    findViewById<Button>(ViewIds.no_live_stream_confirm).setOnClickListener(
      CaptionsCloseClickListener(3, this)
    )

    val featureConfig = getFeatureConfig()
    if (featureConfig.enabled) {
      findViewById<MediaRouteButton>(ViewIds.media_route_button).visibility = View.VISIBLE
      findViewById<MediaRouteButton>(ViewIds.media_route_button).setOnClickListener(
        CastButtonClickListener
      )

      CastButtonFactory.setUpMediaRouteButton(
        context.applicationContext,
        this.findViewById(ViewIds.media_route_button) as MediaRouteButton
      )
      CastButtonFactory.setUpMediaRouteButton(
        context.applicationContext,
        this.findViewById(ViewIds.cast_overlay_media_route_button) as MediaRouteButton
      )

      // screen may still be null while the view is built; in that case no cast context is stored
      // on the activity.
      val activity = screen?.baseActivity
      if (activity != null) {
        activity.castContext = CastContext.getSharedInstance(this.context)
      }
    }
  }


  public override fun onConfigurationChanged(new: Configuration?) {
    super.onConfigurationChanged(new)
    // Recomputes isLandscape and the list and frame visibility after a rotation.
    updateLayoutForOrientation()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Drops any pending ControlsHideTask so none runs on a detached view, and then asks for normal
    // system UI again.
    hideControlsHandler.removeCallbacksAndMessages(null)
    requestSystemUiVisibility(SystemUiMode.Normal.mask)
  }

  @SuppressLint("NewApi")
  override fun onWindowSystemUiVisibilityChanged(visibility: Int) {
    super.onWindowSystemUiVisibilityChanged(visibility)
    // Any change in system UI visibility, such as bars reappearing, triggers another request for
    // sticky immersive mode while the view is attached.
    requestSystemUiVisibility(SystemUiMode.StickyImmersive.mask)
  }

  /**
   * The navigation menu is hidden only in landscape. The views become INVISIBLE rather than GONE,
   * so the layout does not shift when they reappear.
   */
  fun hideControls() {
    if (isLandscape) {
      val activity = screen.baseActivity
      activity?.navigationMenuPresenter?.shouldShowMenu = false
    }

    findViewById<ImageButton>(ViewIds.guide_back_button).visibility = View.INVISIBLE
    findViewById<TextView>(ViewIds.guide_title_txt).visibility = View.INVISIBLE
    findViewById<RelativeLayout>(ViewIds.guide_live_controls).visibility = View.INVISIBLE
    val featureConfig = getFeatureConfig()
    if (featureConfig.enabled) {
      findViewById<MediaRouteButton>(ViewIds.media_route_button).visibility = View.INVISIBLE
    }
  }

  fun shouldShowBackButton(): Boolean {
    if (!DeviceInfo.isTelevision(context)) {
      // A null screen or navigator makes this false, because null == false is false, so the back
      // button stays hidden.
      return screen?.navigator?.atRoot() == false
    } else {
      return false;
    }
  }

  fun showCloseDialog() {
    val closeDialog = createVideoErrorDialog(context)
    // Confirming closes the whole screen. The dialog fills this view and is drawn above the
    // earlier children.
    closeDialog.positiveButtonAction = {
      screen.close()
    }
    closeDialog.layoutParams = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
    )
    this.dialog = closeDialog
    this.addView(closeDialog)
  }

  fun showNoGuide() {
    findViewById<LinearLayout>(ViewIds.no_guide).visibility = View.VISIBLE
  }

  @SuppressLint("SetTextI18n")
  fun setGuideContent(content: ContentCollection) {
    // The height is non-zero only on TV with the navigation menu enabled. For example, a 48.0
    // dimension gives 48 (toInt truncates), and a base padding of 16 becomes 64.
    val navMenuHeight = if (DeviceInfo.isTelevision(context)
      && getUiConfig().navigationMenu.enabled)
      context.resources.getDimension(
        DimenIds.nav_menu_item_height
      ).toInt()
    else 0
    // Added to the layout's original bottom padding, so repeated landscape calls replace it.
    if (isLandscape) {
      findViewById<TextView>(ViewIds.guide_live_txt).setPadding(
        0,
        0,
        0,
        guideLiveTxtBasePaddingBottom + navMenuHeight
      )
    }

    // The bottom margin keeps the list clear of the menu. It is 0 on other devices, which clears
    // any earlier margin. Assigning layoutParams again makes the new margin take effect.
    val listLayoutParams =
      findViewById<ExpandableListView>(ViewIds.guide_expandableListView).layoutParams as RelativeLayout.LayoutParams
    listLayoutParams.setMargins(
      0, 0, 0, navMenuHeight
    )
    findViewById<ExpandableListView>(ViewIds.guide_expandableListView).layoutParams = listLayoutParams

    // A new adapter is built on every call and replaces the previous one along with its expansion
    // state.
    val guideAdapter =
      GuideExpandableAdapter(
        context,
        content.content
      )
    findViewById<ExpandableListView>(ViewIds.guide_expandableListView).setAdapter(
      guideAdapter
    )
  }

  fun showNoLiveStream() {
    findViewById<LinearLayout>(ViewIds.no_live_stream).visibility = View.VISIBLE
    findViewById<Button>(ViewIds.no_live_stream_confirm).visibility = View.VISIBLE
  }

  fun setStartIndex(eventIndex: Int) {
    // The index is a flat list position, in which group and child rows both count. The row is
    // placed flush with the top (offset 0).
    findViewById<ExpandableListView>(ViewIds.guide_expandableListView).setSelectionFromTop(eventIndex, 0)
  }

  fun showPlayLiveConfirm(
    liveMessage: String,
    onConfirmPlayLiveAction: () -> Unit
  ) {

  }

  fun showNetworkError() {
    val errorDialog = createNetworkErrorDialog(context)
    errorDialog.setPositiveButtonText(context.resources.getString(StringIds.error_retry))
    // Retry removes whatever dialog currently refers to, which is this error dialog unless another
    // dialog was shown after it, and then hands control to the screen.
    errorDialog.positiveButtonAction = {
      this.removeView(this.dialog)
      screen.onNetworkErrorRetry()
    }

    errorDialog.layoutParams = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
    )
    this.dialog = errorDialog
    this.addView(errorDialog)
  }

  fun updateLayoutForOrientation() {
    // In landscape the list is hidden; in portrait it is shown. The player frame ends GONE in both
    // cases.
    isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    if (isLandscape) {
      this.findViewById<ExpandableListView>(ViewIds.guide_expandableListView).visibility = View.GONE
      this.findViewById<View>(ViewIds.guide_player_frame).visibility = View.GONE
    } else {
      findViewById<ExpandableListView>(ViewIds.guide_expandableListView).visibility = View.VISIBLE
    }
    this.findViewById<View>(ViewIds.guide_player_frame).visibility = View.GONE
  }

  fun hideControlsAnimated(animated: Boolean) {
    // The flag is cleared and pending tasks are removed first, whatever state the player is in.
    controlsVisible = false
    hideControlsHandler.removeCallbacksAndMessages(null)
    val controller = findViewById<SimpleExoPlayerView>(ViewIds.guide_player_view)
    if (controller != null) {
      val player = controller.player
      // Controls are hidden only while the player is set to play. With no player, or a paused one,
      // the views stay visible and the next touch takes the show branch.
      if (player != null && player.playWhenReady) {
        if (animated) {
          // Only the back button runs the fade. When it ends, hideControls hides every control at
          // once.
          val animation = AnimationUtils.loadAnimation(context, AnimationIds.fade_out)
          animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
              hideControlsFromAnimation(this@GuideView)
            }

            override fun onAnimationRepeat(animation: Animation) {}
          })
          findViewById<ImageButton>(ViewIds.guide_back_button).startAnimation(animation)
        } else {
          hideControls()
        }
      }
    }
  }

  /**
   * Swaps the icon and appends " enabled" or " disabled" to the localized content description, so
   * screen readers announce the state.
   */
  private fun updateClosedCaptionsButton(
    guideView: GuideView,
    enabled: Boolean
  ) {
    if (enabled) {
      guideView.findViewById<ImageButton>(ViewIds.cc_toggle_button).setImageResource(
        DrawableIds.icon_closed_captioning_active
      )
      guideView.findViewById<ImageButton>(ViewIds.cc_toggle_button)
        .contentDescription = guideView.resources.getString(
        StringIds.subtitle_description
      ) + " enabled"
    } else {
      guideView.findViewById<ImageButton>(ViewIds.cc_toggle_button).setImageResource(
        DrawableIds.icon_closed_captioning_default
      )
      guideView.findViewById<ImageButton>(ViewIds.cc_toggle_button)
        .contentDescription = guideView.resources.getString(
        StringIds.subtitle_description
      ) + " disabled"
    }
  }

  private fun hideControlsFromAnimation(guideView: GuideView) {
    guideView.hideControls()
  }

  /**
   * Stateless singleton shared by the media route button. Its click only records an analytics
   * event.
   */
  private object CastButtonClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
      Analytics.trackEvent(ChromeCastEvent("Cast Button"))
    }
  }
}

package tv.floatleft.flicore.ui.devicelinking

import android.content.Context

import androidx.annotation.Keep

import com.wealthfront.magellan.Screen

import tv.floatleft.flicore.R
import app.config.baseActivity
import app.feature.devicelinking.DeviceLinkingContainer
import app.feature.devicelinking.presenter.DeviceLinkingPresenter

/**
 * Device Linking Screen is used to display Device Linking to the user.
 */
@Keep
class DeviceLinkingScreen: Screen<DeviceLinkingContainer>()
{
    /**
     * Set only in onShow, so onHide must never run before onShow or this throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceLinkingPresenter: DeviceLinkingPresenter

    /**
     * Calls the superclass implementation,
     * then detaches the presenter from its view.
     */
    override fun onHide(context: Context?) {
        super.onHide(context)

        deviceLinkingPresenter.detachView()
    }

    /**
     * Creates the Device Linking Presenter, attaches it to the Device Linking View
     * and requests an activation code.
     */
    override fun onShow(context: Context?) {
        super.onShow(context)

        // A new presenter is made on every show; the one from the previous show was detached in
        // onHide.
        deviceLinkingPresenter = DeviceLinkingPresenter(baseActivity)
        baseActivity?.setTitle(activity.resources.getString(R.string.settings))

        // Attached before asking for a code, so the request is made with the view already in
        // place.
        deviceLinkingPresenter.attachView(view.deviceLinkingView)
        deviceLinkingPresenter.generateActivationCode()

        baseActivity?.resetLoadingDialog()
    }

    /**
     * Creates the DeviceLinkingContainer view of this screen.
     *
     * @see DeviceLinkingContainer
     */
    override fun createView(context: Context?): DeviceLinkingContainer {
        // Throws a NullPointerException if the context is null.
        return DeviceLinkingContainer(context!!)
    }
}

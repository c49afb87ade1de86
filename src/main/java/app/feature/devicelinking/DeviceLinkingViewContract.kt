/*
 * View side of device linking: a presenter-aware view that displays an activation code string.
 */
package app.feature.devicelinking

import app.feature.devicelinking.presenter.DeviceLinkingPresenterContract
import app.ui.view.PresenterAwareView

interface DeviceLinkingViewContract : PresenterAwareView<DeviceLinkingPresenterContract> {
        fun showActivationCode(code: String)
}

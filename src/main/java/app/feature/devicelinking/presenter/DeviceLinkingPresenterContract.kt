/*
 * Presenter side of device linking, able only to request an activation code.
 */
package app.feature.devicelinking.presenter

interface DeviceLinkingPresenterContract {
    fun generateActivationCode()
}

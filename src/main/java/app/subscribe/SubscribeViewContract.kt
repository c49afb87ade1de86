/*
 * Marks a view whose presenter is a RegistrationListener.
 */
package app.subscribe

import app.purchase.flow.RegistrationListener
import app.ui.view.PresenterAwareView

interface SubscribeViewContract : PresenterAwareView<RegistrationListener>

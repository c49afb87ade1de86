/*
 * Registration callbacks that PurchasePresenter implements: credential submission and an
 * incomplete-registration notice.
 */
package app.purchase.flow

import app.auth.UserCredentials

interface RegistrationListener {
    fun registerCredentials(credentials: UserCredentials)
    fun showIncompleteRegistration()
}

/*
 * Actions the account views call on their presenter: sign-in, sign-out confirmation, and moves to
 * the sign-in, subscribe, paywall or provider screens.
 */
package app.account.presenter

import app.auth.UserCredentials

interface AccountPresenterContract {
  fun signIn(credentials: UserCredentials)
  fun navigateToSignIn(replace: Boolean)
  fun navigateToSubscribe(credentials: UserCredentials)
  fun confirmSignOut(message: String)
  fun navigateToPaywall()
  fun navigateToMvpdList()
  fun signIn()
  fun signInIap()
  fun restorePurchases(replace: Boolean)
  fun linkDevice(credentials: UserCredentials?)
}

/*
 * Declares the one action a sign-in view asks of its presenter: logging in with credentials.
 */
package app.signin.presenter

import app.auth.UserCredentials

interface SignInPresenterContract {
    fun login(credentials: UserCredentials)
}

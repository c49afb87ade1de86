/*
 * Calls that the login view and web client make on their presenter: finish authentication, start
 * watching, reopen the tab.
 */
package app.zenralix.login.presenter

interface LoginPresenter {
    fun completeAuthentication(certSuccess: Boolean, redirectUrl: String)
    fun startWatching()
    fun reopenCustomTab()
}

/*
 * An empty marker type, used as ProvidersView's presenter type and implemented by
 * MvpdLoginPresenter.
 */
package app.zenralix.login.presenter

interface LoginPresenterMarker {}

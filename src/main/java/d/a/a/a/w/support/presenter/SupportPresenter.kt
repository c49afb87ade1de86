/*
 * Presenter type for the support screen; it declares no methods.
 */
package d.a.a.a.w.support.presenter

interface SupportPresenter

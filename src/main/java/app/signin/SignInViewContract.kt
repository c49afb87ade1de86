/*
 * Marks a view whose presenter is a SignInPresenterContract.
 */
package app.signin

import app.signin.presenter.SignInPresenterContract
import app.ui.view.PresenterAwareView

interface SignInViewContract : PresenterAwareView<SignInPresenterContract>

/*
 * Sign-in form that inflates its layout into itself and makes web links in the footer clickable.
 * When the button is tapped while the device is online, it sends the trimmed username and password
 * to whichever presenter is attached, then hides the keyboard.
 */
package tv.floatleft.flicore.ui.iap.signin

import android.content.Context
import android.text.util.Linkify
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep

import app.auth.UserCredentials
import app.config.hideKeyboard
import app.config.toast
import app.device.info.DeviceInfo
import app.signin.SignInViewContract
import app.signin.presenter.SignInPresenterContract

import tv.floatleft.flicore.R

@Keep
class SignInView(ctx: Context) : RelativeLayout(ctx), SignInViewContract {

    override var presenter: SignInPresenterContract? = null

    init {
        View.inflate(ctx, R.layout.sign_in_view, this)

        // Enable links in footer
        Linkify.addLinks(this@SignInView.findViewById<TextView>(R.id.sign_in_footer_line2), Linkify.WEB_URLS)

        // Configure Submission Button Behavior
        this@SignInView.findViewById<TextView>(R.id.signInBtn).setOnClickListener {
            // Offline taps only show a toast. No credentials are read or sent.
            if (!DeviceInfo.isOnline(ctx)) {
                this@SignInView.toast(ctx.getString(R.string.login_disabled_network_error))
            } else {
                signIn()
            }
        }
    }

    fun signIn() {
        // Surrounding whitespace is trimmed, so " bob " is sent as "bob".
        val username = findViewById<EditText>(R.id.username_input).text.trim().toString()
        val password = findViewById<EditText>(R.id.password_input).text.trim().toString()

        // If no presenter is set, the login is skipped, but the keyboard is still hidden.
        presenter?.login(UserCredentials(user = username, password = password))

        this@SignInView.hideKeyboard()
    }
}

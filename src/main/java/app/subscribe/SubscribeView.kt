/*
 * Inflates the registration form and prefills it from optional credentials. When the subscribe
 * button is pressed, it checks the trimmed input and sends the result to the presenter. User name
 * and password are always required; first and last name are required only while their inputs are
 * visible. The presenter gets either the new credentials or an incomplete-registration notice, and
 * the keyboard is hidden in both cases.
 */
package app.subscribe

import android.content.Context
import android.text.util.Linkify
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.auth.UserCredentials
import app.config.hideKeyboard
import app.main.LayoutIds
import app.main.ViewIds
import app.purchase.flow.RegistrationListener

class SubscribeView(context: Context, private val credentials: UserCredentials?)
    : RelativeLayout(context), SubscribeViewContract {

    /**
     * True only for a non-null, non-blank user, and in that case the whole view starts out
     * invisible.
     */
    private val usernamePrefilled: Boolean = credentials?.user?.isNotBlank() ?: false

    /**
     * While this is null, a submit is still checked, but nothing is reported.
     */
    override var presenter: RegistrationListener? = null

    init {
        inflate(context, LayoutIds.subscribe_view, this)

        findViewById<TextView>(ViewIds.subscribe_footer_line).apply {
            // Turns web URLs in the footer text into tappable links.
            Linkify.addLinks(this, Linkify.WEB_URLS)
        }

        findViewById<TextView>(ViewIds.subscribeBtn).setOnClickListener {

            val username = findViewById<EditText>(ViewIds.username_input)
                    .text
                    .trim()
                    .toString()

            val password = findViewById<EditText>(ViewIds.password_input)
                    .text
                    .trim()
                    .toString()

            val firstName = findViewById<EditText>(ViewIds.firstname_input)
                    .text
                    .trim()
                    .toString()

            val lastName = findViewById<EditText>(ViewIds.lastname_input)
                    .text
                    .trim()
                    .toString()

            // Built from all four fields even when the name inputs are hidden, so hidden names go
            // in as trimmed and possibly empty strings.
            val credentials = UserCredentials(
                    user = username,
                    password = password,
                    name = firstName,
                    lastName = lastName
            )

            val passwordCheck = password.isNotBlank()

            // This flag ends up holding every check. For example, user "a" with password "  "
            // fails because the trimmed password is blank.
            var usernameCheck = username.isNotBlank() && passwordCheck

            val firstNameVisible = findViewById<EditText>(ViewIds.firstname_input).visibility == VISIBLE

            if (firstNameVisible) usernameCheck = usernameCheck && firstName.isNotBlank()

            val lastNameVisible = findViewById<EditText>(ViewIds.lastname_input).visibility == VISIBLE

            if (lastNameVisible) usernameCheck = usernameCheck && lastName.isNotBlank()

            if (usernameCheck) {
                presenter?.registerCredentials(credentials)
            } else {
                presenter?.showIncompleteRegistration()
            }

            this@SubscribeView.hideKeyboard()
        }

        // Prefills only the non-blank values and leaves a field untouched when its value is null
        // or blank.
        credentials?.apply {
            user?.run {
                if (isNotBlank())
                    findViewById<EditText>(ViewIds.username_input).setText(this)
            }

            name?.run {
                if (isNotBlank())
                    findViewById<EditText>(ViewIds.firstname_input).setText(this)
            }

            lastName?.run {
                if (isNotBlank())
                    findViewById<EditText>(ViewIds.lastname_input).setText(this)
            }
        }

        // A prefilled user hides the whole form; because the view is INVISIBLE rather than GONE,
        // it still takes up layout space.
        if (usernamePrefilled)
            visibility = INVISIBLE
    }
}

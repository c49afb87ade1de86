/*
 * Robolectric tests that drive the paywall and the store purchase screens through SingleActivity's
 * navigator by clicking real views, then check which screen is current and what the authenticator
 * reports. openPaywall starts the app with the iap flag and pushes a PaywallScreen. subscribe then
 * takes that started activity from the paywall through the registration form, so the store tests
 * call openPaywall first and subscribe second. Tests that reach a store screen first offer the
 * same product id to the sign-in service and to a store client. After each test, tearDown resets
 * navigation and restores the config that was read when the test instance was built.
 */
package tv.floatleft.flicore.ui.iap

import android.app.Activity
import tv.floatleft.flicore.ui.WithContentServer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.main.App
import app.config.FLIConfigProvider
import app.ui.SingleActivity
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.Product
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import signin.SignInService
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.account.settleDelays
import tv.floatleft.flicore.ui.account.startWithAuth
import tv.floatleft.flicore.ui.account.dialogTitle
import tv.floatleft.flicore.ui.account.openAccountFromOptions
import tv.floatleft.flicore.ui.account.viewWithText
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import tv.floatleft.flicore.ui.iap.purchase.amazon.PurchaseAmazonStoreSubscriptionsScreen
import tv.floatleft.flicore.ui.iap.purchase.google.PurchaseGooglePlaySubscriptionsScreen
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.startApp

@RunWith(RobolectricTestRunner::class)
class PaywallAndPurchaseTest : WithContentServer() {

    /** The config before this test, put back after it: the tests' sign-in settings stay theirs. */
    private val savedConfig = FLIConfigProvider.config

    /**
     * Navigation is reset first and the config is restored after it. savedConfig is read when
     * JUnit builds the instance for each test, so the config put back is the one that was current
     * before this test.
     */
    @After
    fun tearDown() {
        SingleActivity.reset()
        FLIConfigProvider.config = savedConfig
    }

    /**
     * This is read again from the running application on every use. The !! fails the test at once
     * if the app has no cache manager.
     */
    private val authenticator get() = (RuntimeEnvironment.getApplication() as App).cacheManager!!

    /**
     * Returns the activity whose view tree later lookups search. settle runs after goTo so the
     * paywall's views exist before the caller clicks them.
     */
    private fun openPaywall(): Activity {
        val activity = startWithAuth("iap" to true)
        SingleActivity.navigator.goTo(PaywallScreen())
        settle()
        return activity
    }

    /**
     * Must follow openPaywall. The first click on subscribeBtn is the paywall's button, and the
     * second click hits the form's own button with the same id, found in the view tree as it
     * stands. Every field is filled, unlike in anIncompleteFormSaysSo, so the second click submits
     * a full registration.
     */
    private fun subscribe(activity: Activity, email: String) {
        activity.findViewById<View>(R.id.subscribeBtn).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is SubscribeScreen)
        activity.findViewById<EditText>(R.id.username_input).setText(email)
        activity.findViewById<EditText>(R.id.password_input).setText("pw")
        activity.findViewById<EditText>(R.id.firstname_input).setText("Ann")
        activity.findViewById<EditText>(R.id.lastname_input).setText("Lee")
        activity.findViewById<View>(R.id.subscribeBtn).performClick()
        settle()
    }

    @Test
    fun thePaywallButtonsGoWhereTheySay() {
        val activity = openPaywall()
        activity.findViewById<View>(R.id.signInBtn).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is SignInScreen)
        // Sign-in replaces the paywall rather than stacking on top of it, so the back stack
        // description must no longer name PaywallScreen.
        assertFalse(SingleActivity.navigator.getBackStackDescription().contains("PaywallScreen"))

        SingleActivity.navigator.goTo(PaywallScreen())
        settle()
        activity.findViewById<View>(R.id.skipBtn).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is HomeScreen)
        // Comparing with true treats a null preview flag as not previewing. Skip passes whether
        // the flag is false or unset.
        assertFalse(authenticator.getIsPreview() == true)

        SingleActivity.navigator.goTo(PaywallScreen())
        settle()
        activity.findViewById<View>(R.id.previewBtn).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is HomeScreen)
        // Preview goes to home with nothing beneath it and turns the preview flag on.
        assertTrue(SingleActivity.navigator.atRoot())
        assertTrue(authenticator.getIsPreview() == true)
    }

    @Test
    fun thePaywallAsksToSubscribeOnce() {
        val text = openPaywall().findViewById<TextView>(R.id.paywall_description).text.toString()
        // Splitting on the phrase gives one more piece than there are occurrences. Text that holds
        // it once splits into two pieces, so 2 - 1 = 1. The whole text is the failure message.
        assertEquals(text, 1, text.split("Subscribe to watch.").size - 1)
    }

    @Test
    fun anIncompleteFormSaysSo() {
        val activity = openPaywall()
        activity.findViewById<View>(R.id.subscribeBtn).performClick()
        settle()
        // Only the email is filled before the form's button is clicked, so password and names are
        // still empty.
        activity.findViewById<EditText>(R.id.username_input).setText("half@example.com")
        activity.findViewById<View>(R.id.subscribeBtn).performClick()
        settle()

        assertEquals(activity.getString(R.string.incomplete_registration_title), dialogTitle(activity))
    }

    @Test
    fun aGooglePlayPurchaseEndsUnpaidWithTheCanceledDialog() {
        // The same product id is offered to the sign-in service and to the billing client. The
        // title and price given here are the ones the button label below is built from.
        SignInService.get().offer("monthly")
        BillingClient.offer(SkuDetails("""{"productId":"monthly","type":"subs","title":"Monthly","price":"$4.99"}"""))
        val activity = openPaywall()
        subscribe(activity, "google@example.com")
        assertTrue(SingleActivity.navigator.currentScreen() is PurchaseGooglePlaySubscriptionsScreen)

        // The button is found by a label formatted from the same string resource with the offered
        // title and price. A change in that format or in the offer data breaks the lookup, and !!
        // fails the test if no such button exists.
        viewWithText(activity.findViewById(R.id.purchase_subscription_buttons_layout),
            activity.getString(R.string.purchase_subscription_button_text_price, "Monthly", "$4.99"))!!.performClick()
        settleDelays()

        assertEquals(activity.getString(R.string.purchase_canceled_error_title), dialogTitle(activity))
        assertFalse(authenticator.isSubscribed())
    }

    @Test
    fun anAmazonPurchaseEndsUnpaidWithTheErrorDialog() {
        // Reporting the amazon.hardware.fire_tv feature through Robolectric's package manager
        // shadow is what this test relies on to get the Amazon purchase screen asserted below
        // instead of the Google Play one.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("amazon.hardware.fire_tv", true)
        SignInService.get().offer("yearly")
        PurchasingService.offer(Product("yearly", "Yearly", "", "$40"))
        val activity = openPaywall()
        subscribe(activity, "amazon@example.com")
        assertTrue(SingleActivity.navigator.currentScreen() is PurchaseAmazonStoreSubscriptionsScreen)

        viewWithText(activity.findViewById(R.id.purchase_subscription_buttons_layout),
            activity.getString(R.string.purchase_subscription_button_text_price, "Yearly", "$40"))!!.performClick()
        settleDelays()

        // The title's format argument is filled with an empty string and the result trimmed, so
        // only the text before the argument is compared as a prefix. The actual title is the
        // failure message, and !! fails if no dialog title is found.
        assertTrue(dialogTitle(activity).toString(), dialogTitle(activity)!!.startsWith(activity.getString(R.string.purchase_subscriptions_error_title, "").trim()))
        assertFalse(authenticator.isSubscribed())
    }

    @Test
    fun restoreFromTheAccountTakesTheSignedInUserToTheStoresProducts() {
        SignInService.get().offer("monthly")
        BillingClient.offer(SkuDetails("""{"productId":"monthly","type":"subs","title":"Monthly","price":"$4.99"}"""))
        // The user is created before the app starts and signed in through the authenticator
        // afterwards. Both callbacks are ignored, so the outcome is seen only through the account
        // screen that follows.
        SignInService.get().createUser("restore@example.com", "pw") { _, _ -> }
        val activity = startWithAuth("iap" to true)
        authenticator.authenticate("restore@example.com", "pw") { _, _ -> }
        settle()
        openAccountFromOptions(activity)
        // The renew button must be visible for this signed-in user before restore is tried.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.renewBtn).visibility)

        activity.findViewById<View>(R.id.restoreBtn).performClick()
        settle()

        assertTrue(SingleActivity.navigator.currentScreen() is PurchaseGooglePlaySubscriptionsScreen)
        // Logging out at the end keeps this user's session from carrying into later tests.
        authenticator.logout { _, _ -> }
        settle()
    }
}

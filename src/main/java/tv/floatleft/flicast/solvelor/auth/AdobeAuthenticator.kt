/*
 * Connects the app's sign-in interface to an Adobe Pass AccessEnabler. When the web config turns
 * on IAP, email sign-in, device linking and purchases go to a SignInService instead. setRequestor
 * must run before any method that touches adobeAuthManager, because it is the only place that
 * creates it. Public calls store a callback or an Rx subject in a field and start an AccessEnabler
 * request. The inner delegate gets the asynchronous answers, updates the shared flags, preferences
 * and the app's screen subject, and answers the stored callback, mostly once before clearing it.
 */
package tv.floatleft.flicast.solvelor.auth

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.annotation.Keep

import com.adobe.adobepass.accessenabler.advancedStatus.AdvancedStatus
import com.adobe.adobepass.accessenabler.api.AccessEnabler
import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate
import com.adobe.adobepass.accessenabler.models.Event
import com.adobe.adobepass.accessenabler.models.MetadataKey
import com.adobe.adobepass.accessenabler.models.MetadataStatus
import com.adobe.adobepass.accessenabler.models.Mvpd
import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair
import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.UserData
import com.google.gson.Gson

import app.main.App
import app.analytics.Analytics
import error.category.AuthLevel
import app.auth.IAuthenticator
import app.config.getWebConfig
import app.auth.LinkInfo
import app.auth.UserCredentials
import app.content.model.BaseContent
import app.content.model.MvpdCountry
import app.content.model.MvpdProvider
import app.content.model.VideoInfo
import app.prefs.AppPreferences
import app.ui.nav.content.ContentError
import app.prefs2.AuthPreferences

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import java.io.Serializable

import signin.SignInService

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

import tv.floatleft.flicast.solvelor.BuildConfig
import tv.floatleft.flicast.solvelor.data.solvelor.models.Configs

@Keep
class AdobeAuthenticator(val application: App): IAuthenticator {

    private val LOG_TAG = "AccessEnablerDelegate"
    /**
     * Assigned only in setRequestor; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adobeAuthManager: AccessEnabler
    private val credentialStore = AuthPreferences(application)
    /**
     * The staging host, or null in other builds; it goes to the AccessEnabler factory and, in
     * staging, into setRequestor's URL list.
     */
    private val envUrl = if (BuildConfig.BUILD_TYPE == "staging") "sp.auth-staging.adobe.com" else null
    /**
     * Filled by displayProviderDialog; startAuthFlow replays it at once when it is not empty.
     */
    private var providers = mutableListOf<MvpdProvider>()
    /**
     * Held in memory only: set by signedIn and setAuthenticationStatus, and cleared by logout.
     */
    private var authenticated: Boolean = false
    /**
     * Answered once by displayProviderDialog and then cleared; resetAuthFlow also clears it.
     */
    private var authUICallback: ((Throwable?, List<MvpdProvider>?) -> Unit)? = null
    /**
     * Gets every URL from navigateToUrl and is not cleared after use, only by resetAuthFlow.
     */
    private var selectionCallback: ((String) -> Unit)? = null
    /**
     * Belongs to the latest mediaAuthorization call; setToken completes it and tokenRequestFailed
     * errors it.
     */
    private var mediaAuthSubject: BehaviorSubject<BaseContent>? = null
    private var mediaAuthContent: BaseContent? = null
    /**
     * Answered once by the next setAuthenticationStatus, then cleared.
     */
    private var authStatusCallback: ((Throwable?, Boolean?) -> Unit)? = null
    /**
     * The paywall's preview choice; it counts in IAP mode only.
     */
    private var preview = false
    /**
     * The signed-in user's id, as the provider's user metadata gives it.
     */
    var userId: String? = null
        private set
    /**
     * The email sign-in, device-linking and subscription service, used in IAP mode only.
     */
    private val signInService: SignInService?
        get() = if (getWebConfig().iap) SignInService.get() else null


    override fun endStream(content: BaseContent) {
        // No stream handling required for Adobe
    }

    override fun getIsPreview(): Boolean {
        // Adobe is never preview; the IAP sign-in keeps the paywall's choice.
        return signInService != null && preview
    }

    /**
     * Only the callback reaches the sign-in service; outside IAP mode this returns null and the
     * callback is never called.
     */
    override fun verifyAmazonStorePurchase(receipt: Receipt, userData: UserData, callback: (Throwable?, Boolean?) -> Unit): Subscription? {
        return signInService?.verifyPurchase(callback)
    }

    override fun authenticate(user: String, password: String, callback: (Throwable?, Boolean?) -> Unit): Subscription {
        // In IAP mode the credentials are stored before the caller hears of a success.
        signInService?.let { service ->
            return service.authenticate(user, password) { error, ok ->
                if (ok == true) signedIn(user, password)
                callback(error, ok)
            }
        }
        // Outside IAP mode the credentials are not checked: the one-item stream completes and
        // AuthResultObserver answers (null, true) on the main thread.
        val result = Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.immediate())
        return result.subscribe(AuthResultObserver(callback))
    }

    override fun getSuccessLinkInfo(callback: (e: Throwable?, linkInfo: LinkInfo?) -> Unit): Subscription? {
        // A linked device counts as signed in, with its user id as the user and "linked" as the
        // password.
        return signInService?.getSuccessLinkInfo { error, linkInfo ->
            linkInfo?.userId?.let { signedIn(it, "linked") }
            callback(error, linkInfo)
        }
    }

    override fun saveRedirectUrl(redirectUrl: String) {
        // No URL redirect needed for Adobe?
    }

    override fun getActivationCode(callback: (Throwable?, String?) -> Unit): Subscription? {
        return signInService?.getActivationCode(callback)
    }

    override fun getActivationCodeStatus(callback: (Throwable?, Boolean?) -> Unit): Subscription? {
        return signInService?.getActivationCodeStatus(callback)
    }

    /**
     * An IAP-mode sign-in: kept like a provider sign-in, so the next start sees it.
     */
    private fun signedIn(user: String, password: String) {
        // Sets the same flag and preference keys that logout clears.
        authenticated = true
        Analytics.authTracker2.setState(AuthLevel.AUTHENTICATED)
        AppPreferences.get(credentialStore.context).credentialsPrefs.edit()
                .putString("user_key", user)
                .putString("password_key", password)
                .apply()
    }

    /**
     * getAuthentication is only started here; the state is judged right away from stored
     * credentials, without waiting for the delegate. If both are non-blank, the stored provider is
     * republished as the current screen.
     */
    override fun getAuthenticationState() {
        adobeAuthManager.getAuthentication()
        val credentials = credentialStore.credentials
        if (credentials.user.isBlank() || credentials.password.isBlank()) {
            // User has not logged in, so no stored credentials exist
            Analytics.authTracker2.setState(AuthLevel.UNAUTHENTICATED)
        } else {
            // User was logged in - update values
            Analytics.authTracker2.setState(AuthLevel.AUTHENTICATED)
            application.currentScreen = credentialStore.mvpd
            application.screenSubject?.onNext(application.currentScreen)
        }
    }

    /**
     * All three pending callbacks are dropped first, so delegate events that arrive later reach no
     * earlier caller; then the selection is cleared and authentication restarts.
     */
    override fun resetAuthFlow() {
        authUICallback = null
        selectionCallback = null
        authStatusCallback = null
        adobeAuthManager.setSelectedProvider(null)
        adobeAuthManager.getAuthentication()
    }

    override fun logout(callback: (Throwable?, String?) -> Unit): Subscription {
        AppPreferences.get(credentialStore.context).credentialsPrefs.edit()
                .remove("user_key")
                .remove("password_key")
                .remove("session_key")
                .remove("mvpd")
                .apply()
        application.currentScreen = null
        application.screenSubject?.onNext(null)
        // Runs before adobeAuthManager.logout, so any status the delegate reports afterwards finds
        // no stored callback.
        resetAuthFlow()

        authenticated = false
        adobeAuthManager.logout()

        // Answers on the main thread, with no logout page of its own.
        val result = Observable.just<String?>(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.immediate())
        // The caller gets (null, null) on the main thread.
        return result.subscribe({ callback(null, it) }, { callback(it, null) })
    }

    override fun getMvpdCountryList(countryListCallback: (Throwable?, List<MvpdCountry>?) -> Unit) {
        // Adobe does not have a list of countries or need for one
    }

    override fun providerSelected(provider: MvpdProvider?) {
        // With Chrome custom tabs present, the selection callback gets an empty string before the
        // provider is set.
        if (isChromeCustomTabsAvailable(application)) {
            // Notify the selection callback with an empty URL
            selectionCallback?.let { it("") }
        }
        adobeAuthManager.setSelectedProvider(provider?.id)
        // The provider is saved as JSON under "mvpd"; a null provider is stored as Gson's "null".
        AppPreferences.get(credentialStore.context).credentialsPrefs.edit()
                .putString("mvpd", Gson().toJson(provider))
                .apply()
    }

    override fun authenticateMvpd(callback: (Throwable?, Boolean?) -> Unit, requestToken: Boolean) {
        // The callback is stored even when no token is requested, and the next status from any
        // source answers it.
        this.authStatusCallback = callback
        if (requestToken) {
            adobeAuthManager.getAuthenticationToken()
        }
    }

    override fun startAuthFlow(callback: (Throwable?, List<MvpdProvider>?) -> Unit, selectionCB: (providerUrl: String) -> Unit) {
        this.authUICallback = callback
        this.selectionCallback = selectionCB
        adobeAuthManager.setSelectedProvider(null)
        // The list normally arrives through displayProviderDialog. With a cached list, the
        // callback can run twice: once now with the cached list and again with the fresh one.
        adobeAuthManager.getAuthentication()

        if (!providers.isEmpty()) {
            callback(null, providers)
        }
    }
    

    override fun checkSubscription(credentials: UserCredentials, callback: (Throwable?, Boolean?) -> Unit): Subscription? {
        return signInService?.checkSubscription(credentials.user, callback)
    }

    override fun setIsPreview(isPreview: Boolean?) {
        // Null counts as false.
        preview = isPreview == true
    }

    override fun isSubscribed(): Boolean {
        return false
    }

    override fun isOnRemainingPeriod(): Boolean {
        return false
    }

    override fun credentials(): UserCredentials {
        return credentialStore.credentials
    }

    override fun userName(): String? {
        return credentialStore.credentials.user
    }

    override fun getCountry(): MvpdCountry? {
        // No Country setting applicable to Adobe
        return null
    }

    override fun isAuthenticated(): Boolean {
        return authenticated
    }

    fun getAuthenticatedMvpdProvider(): MvpdProvider? {
        return credentialStore.mvpd
    }

    override fun setRequestor(configs: Any?) {
        // configs must be a Configs, or the cast throws. A null adobeConfigs passes a null
        // requestor id and software statement on.
        val playerConfigs = configs as Configs

        val channel = playerConfigs.adobeConfigs?.requestorId
        val codeFlow = if (BuildConfig.BUILD_TYPE == "staging") {
            playerConfigs.adobeConfigs?.softwareStatementDev
        } else {
            playerConfigs.adobeConfigs?.softwareStatementPro
        }

        // Each call builds a new AccessEnabler with its own delegate and replaces any earlier one.
        adobeAuthManager = initAdobeAuth(application, codeFlow);

        if (BuildConfig.BUILD_TYPE == "staging") {
            adobeAuthManager.setRequestor(channel, arrayListOf("https://" + envUrl))
        } else {
            adobeAuthManager.setRequestor(channel)
        }
    }

    override fun getMvpds(country: MvpdCountry, callback: (Throwable?, List<MvpdProvider>?) -> Unit) {
        // No MVPD providers retrieved directly by app
    }

    override fun saveCountry(country: MvpdCountry?) {
        // No country - not needed by Adobe authenticator
    }

    override fun getSubscriptionProducts(callback: (Throwable?, ArrayList<String>?) -> Unit): Subscription? {
        return signInService?.getSubscriptionProducts(callback)
    }

    override fun verifyGoogleBillingPurchase(purchase: Purchase, products: List<SkuDetails>, callback: (Throwable?, Boolean?) -> Unit): Subscription? {
        return signInService?.verifyPurchase(callback)
    }

    override fun createUser(user: UserCredentials, callback: (Throwable?, Boolean?) -> Unit) : Subscription? {
        return signInService?.createUser(user.user, user.password, callback)
    }

    override fun mediaAuthorization(mediaAuthContent: BaseContent?) : BehaviorSubject<BaseContent> {
        // A null content, or one missing any link down to authInfo, gives a null resource to
        // checkAuthorization.
        val info = mediaAuthContent?.videoInfo?.authInfo?.run{ info }
        adobeAuthManager.checkAuthorization(info)
        this.mediaAuthContent = mediaAuthContent
        // The subject starts with the content as its current value, so subscribers get it at once,
        // without a token, and get it again from setToken.
        val subject = BehaviorSubject.create<BaseContent>(mediaAuthContent)
        mediaAuthSubject = subject
        return subject
    }

    override fun tvMediaAuthorization(content: BaseContent?): Observable<VideoInfo>? {
        return null
    }

    private fun initAdobeAuth(context: Context, securityToken: String?) : AccessEnabler {
        val accessEnabler = AccessEnabler.Factory.getInstance(context, envUrl, securityToken, null)
        // Each new instance is switched to HTTPS and gets a fresh delegate.
        accessEnabler.useHttps(true)
        accessEnabler.setDelegate(AccessEnablerDelegate())
        return accessEnabler
    }

    /**
     * Gives "spectrumLiveStream" only when signed in and the stored provider's display name is
     * exactly "Spectrum". A missing provider or name compares false, so the result stays
     * "liveStream".
     */
    fun getLiveStreamRequestString() : String {
        var state = "liveStream"
        if (isAuthenticated()) {
            val mvpdProvider = credentialStore.mvpd
            if (mvpdProvider?.displayName.equals("Spectrum")) {
                state = "spectrumLiveStream"
            }
        }

        return state
    }


    private fun isChromeCustomTabsAvailable(context: Context): Boolean {
        // Chrome counts as having custom tabs when its package answers this service action with at
        // least one service.
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        serviceIntent.setPackage("com.android.chrome")
        val customTabsServices = context.packageManager.queryIntentServices(serviceIntent, 0)

        return customTabsServices != null && !customTabsServices.isEmpty()
    }

    /**
     * Declared inner so it can read and write the authenticator's fields.
     */
    private inner class AccessEnablerDelegate : IAccessEnablerDelegate, Serializable {

        override fun displayProviderDialog(mvpds: ArrayList<Mvpd>?) {
            // A null list still yields an empty list, and that empty list is delivered.
            providers = ArrayList()
            mvpds?.forEachIndexed { i, provider -> providers.add(MvpdProvider(provider.id, provider.displayName, provider.logoUrl, null))}
            authUICallback?.let { it(null, providers) }
            authUICallback = null
        }

        override fun navigateToUrl(url: String?) {
            // A null URL is dropped; each URL that is not null goes to the selection callback.
            url?.let { selectionCallback?.invoke(it) }
        }

        override fun setAuthenticationStatus(authenticationStatus: Int, errorId: String?) {
            Log.i(LOG_TAG, "setAuthenticationStatus($authenticationStatus, $errorId)")
            // An email sign-in (IAP mode) lasts until sign-out, whatever the provider's status.
            if (authenticationStatus != 1 && authenticated && signInService != null) return
            // Only status 1 counts as signed in.
            authenticated = authenticationStatus == 1
            if (authenticated) {
                Analytics.authTracker2.setState(AuthLevel.AUTHENTICATED)
                // Writes "valid" placeholders so that getAuthenticationState later finds non-blank
                // credentials.
                AppPreferences.get(credentialStore.context).credentialsPrefs.edit()
                        .putString("user_key", "valid")
                        .putString("password_key", "valid")
                        .apply()
                // The answer arrives in selectedProvider, which sets currentScreen.
                adobeAuthManager.getSelectedProvider()

                val userIdField = SerializableNameValuePair("user_metadata_name", "userID")
                val userMetadataKey = MetadataKey(3)
                userMetadataKey.addArgument(userIdField)
                // The answer arrives in setMetadataStatus, which stores userId and republishes the
                // screen.
                adobeAuthManager.getMetadata(userMetadataKey)
            } else {
                Analytics.authTracker2.setState(AuthLevel.UNAUTHENTICATED)
                // Publishes a blank provider rather than the null that logout sends.
                application.screenSubject?.onNext(MvpdProvider("", "", "", null))
            }
            authStatusCallback?.let { it(null, authenticated) }
            authStatusCallback = null
        }

        override fun setMetadataStatus(metadataKey: MetadataKey?, metadataStatus: MetadataStatus?) {
            // userId changes only when a user metadata result exists, but the current screen is
            // republished either way.
            metadataStatus?.let {
                it.userMetadataResult?.let {
                    userId = it.toString()
                }
            }
            application.screenSubject?.onNext(application?.currentScreen)
        }

        override fun setRequestorComplete(requestorCallStatus: Int) {
            // The selected provider is requested whatever the status; checkAuthentication runs
            // only on status 1.
            adobeAuthManager.getSelectedProvider()
            if (requestorCallStatus == 1) {
                // Requestor is set, so it's now safe to check if user is authenticated
                adobeAuthManager.checkAuthentication()
            }
        }

        override fun selectedProvider(mvpd: Mvpd?) {
            // A null mvpd gives the string "null" for each field, not an empty string.
            application.currentScreen = MvpdProvider(mvpd?.id.toString(), mvpd?.displayName.toString(), mvpd?.logoUrl.toString(), null)
        }

        override fun preauthorizedResources(preauthorizedResourceIdList: ArrayList<String>?) {
        }

        override fun setToken(token: String?, expires: String?) {
            // The token is written into the stored content, which is then emitted once more before
            // the subject completes.
            mediaAuthContent?.videoInfo?.authInfo?.token = token
            mediaAuthSubject?.onNext(mediaAuthContent)
            mediaAuthSubject?.onCompleted()
        }

        override fun tokenRequestFailed(errorId: String?, errorDescription: String?, ttl: String?) {
            // A blank or null ttl gives an empty message.
            mediaAuthSubject?.onError(ContentError(ttl.takeIf { !it.isNullOrBlank() }.orEmpty()))
        }

        override fun sendTrackingData(event: Event?, parameters: ArrayList<String>?) {
        }

        override fun status(status: AdvancedStatus?) {
        }
    }
}

/*
 * Declares the sign-in, provider-linking, subscription and purchase operations the app calls on an
 * authenticator. Most asynchronous calls report through a callback taking an error and a result,
 * and many also return an rx Subscription that the caller can unsubscribe; those typed
 * Subscription? may return null. Media authorization is exposed as a BehaviorSubject or a nullable
 * Observable instead of a callback. State queries such as isAuthenticated, isSubscribed,
 * credentials and getCountry are synchronous. Purchases are verified for both Amazon IAP receipts
 * and Google Play Billing purchases.
 */
package app.auth

import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.UserData
import app.content.model.BaseContent
import app.content.model.MvpdCountry
import app.content.model.MvpdProvider
import app.content.model.VideoInfo
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

interface IAuthenticator {


    /**
     * Unlike the other flows, outcomes are split across two callbacks: onError gets the error with
     * an optional provider list, onSuccess gets a status string.
     */
    fun startAuthFlow(onError: ((error: Throwable?, result: List<MvpdProvider>?) -> Unit), onSuccess: ((status: String) -> Unit))
    fun authenticate(email: String, password: String, onResult: ((error: Throwable?, result: Boolean?) -> Unit)): Subscription
    fun authenticateMvpd(onResult: ((error: Throwable?, result: Boolean?) -> Unit), overrideTimer: Boolean)
    fun getActivationCode(onResult: ((error: Throwable?, result: String?) -> Unit)): Subscription?
    fun getActivationCodeStatus(onResult: ((error: Throwable?, result: Boolean?) -> Unit)): Subscription?
    fun getSuccessLinkInfo(onResult: ((error: Throwable?, result: LinkInfo?) -> Unit)): Subscription?
    fun checkSubscription(credentials: UserCredentials, onResult: ((error: Throwable?, result: Boolean?) -> Unit)): Subscription?
    fun getSubscriptionProducts(onResult: ((error: Throwable?, result: ArrayList<String>?) -> Unit)): Subscription?
    fun mediaAuthorization(content: BaseContent?): BehaviorSubject<BaseContent>
    /**
     * May return null, so callers must check before subscribing.
     */
    fun tvMediaAuthorization(content: BaseContent?): Observable<VideoInfo>?
    fun providerSelected(provider: MvpdProvider?)
    fun credentials(): UserCredentials?
    fun resetAuthFlow()
    fun saveRedirectUrl(contentUri: String)
    fun userName(): String?
    fun isAuthenticated(): Boolean
    fun isSubscribed(): Boolean
    fun setIsPreview(isPreview: Boolean?)
    fun getCountry(): MvpdCountry?
    fun getIsPreview(): Boolean?
    fun logout(onResult: ((error: Throwable?, result: String?) -> Unit)): Subscription
    fun getMvpdCountryList(onResult: ((error: Throwable?, result: List<MvpdCountry>?) -> Unit))
    fun getMvpds(countryCode: MvpdCountry, onResult: ((error: Throwable?, result: List<MvpdProvider>?) -> Unit))
    fun getAuthenticationState()
    fun isOnRemainingPeriod(): Boolean
    fun endStream(mediaContent: BaseContent)
    fun verifyAmazonStorePurchase(receipt: Receipt, userData: UserData, result: (error: Throwable?, result: Boolean?) -> Unit): Subscription?
    fun verifyGoogleBillingPurchase(purchase: Purchase, skuDetails: List<SkuDetails>, result: (error: Throwable?, result: Boolean?) -> Unit): Subscription?
    fun createUser(user: UserCredentials, result: (error: Throwable?, result: Boolean?) -> Unit): Subscription?
    fun saveCountry(country: MvpdCountry?)
    /**
     * Hands the sign-in service its requestor settings, as the content source loads them.
     */
    fun setRequestor(configs: Any?)
}

/*
 * Drives AmazonPurchasingListener through the subscribers that turn store requests into
 * Observables. Product data arrives only for SKUs the store lists, and a refused purchase ends in
 * an error. PurchasingService.offer puts a product into the store's listing. outcome subscribes,
 * runs pending main-looper work so the listener's answer arrives, and returns the value or the
 * error.
 */
package app.ui.purchase.amazon

import android.os.Looper

import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Emitter
import rx.Observable

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AmazonPurchasingListenerTest {

    private val listener = AmazonPurchasingListener(RuntimeEnvironment.getApplication())

    /**
     * Reads the result only after the main looper is idle. An answer that hasn't arrived by then
     * leaves both sides null.
     */
    private fun <T> outcome(observable: Observable<T>): Pair<T?, Throwable?> {
        var value: T? = null
        var error: Throwable? = null
        observable.subscribe({ value = it }, { error = it })
        shadowOf(Looper.getMainLooper()).idle()
        return value to error
    }

    @Test
    fun productsReachTheFlowOnlyWhenTheStoreListsThem() {
        PurchasingService.offer(Product("monthly-listed", "Monthly", "", "$1"))

        val (listed, listedError) = outcome(Observable.create(
                ProductDataSubscriber<ProductDataResponse>(listener, setOf("monthly-listed")), Emitter.BackpressureMode.NONE))
        assertNull(listedError)
        // Product data is keyed by SKU.
        assertEquals("Monthly", listed!!.productData["monthly-listed"]!!.title)

        // An SKU the store doesn't list yields no value and an error.
        val (unknown, unknownError) = outcome(Observable.create(
                ProductDataSubscriber<ProductDataResponse>(listener, setOf("yearly-unlisted")), Emitter.BackpressureMode.NONE))
        assertNull(unknown)
        assertNotNull(unknownError)
    }

    @Test
    fun aPurchaseTheStoreRefusesEndsInAnError() {
        // The store refuses this purchase, so no value arrives and the Observable ends in an
        // error.
        val (purchase, error) = outcome(Observable.create(
                PurchaseSubscriber<PurchaseResponse>(listener, "monthly-listed"), Emitter.BackpressureMode.NONE))
        assertNull(purchase)
        assertNotNull(error)
    }
}

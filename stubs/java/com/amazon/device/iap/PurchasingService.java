// Stand-in for the Amazon Appstore SDK's PurchasingService (In-App Purchasing, not served). There
// is no Appstore here: it answers every request later on the main thread as a store where nothing
// can be bought. Product data and purchases answer NOT_SUPPORTED, purchase updates hold no
// receipts. Only a test's own call to offer() makes products show; a purchase still fails.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {

    private static PurchasingListener listener;
    private static final Map<String, Product> offered = new LinkedHashMap<>();

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /** For tests: a product the store lists from now on. */
    public static synchronized void offer(Product product) {
        offered.put(product.getSku(), product);
    }

    public static void getProductData(Set<String> skus) {
        final Map<String, Product> found = new LinkedHashMap<>();
        synchronized (PurchasingService.class) {
            for (String sku : skus) {
                if (offered.containsKey(sku)) found.put(sku, offered.get(sku));
            }
        }
        final ProductDataResponse.RequestStatus status = found.isEmpty()
                ? ProductDataResponse.RequestStatus.NOT_SUPPORTED : ProductDataResponse.RequestStatus.SUCCESSFUL;
        post(() -> listener.onProductDataResponse(new ProductDataResponse(status, found)));
    }

    public static void purchase(String sku) {
        post(() -> listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.NOT_SUPPORTED, null, null)));
    }

    public static void getPurchaseUpdates(boolean reset) {
        post(() -> listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<>(), null, false)));
    }

    /** Nothing was bought here, so there is nothing to fulfil. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) answer.run();
        });
    }
}

// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 2.x, not
// served). There is no Play Store here: every answer comes later on the main thread from a store
// where nothing can be bought. The connection answers BILLING_UNAVAILABLE unless a test's own call
// to offer() has listed products; then product queries answer them, and every purchase answers
// USER_CANCELED with no purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /**
     * Only SUBS is defined here; the library's SkuType also has INAPP ("inapp").
     */
    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int SERVICE_DISCONNECTED = -1;

        private BillingResponseCode() {
        }
    }

    private static final Map<String, SkuDetails> offered = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests: a product the store lists from now on. */
    public static synchronized void offer(SkuDetails product) {
        offered.put(product.getSku(), product);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final boolean available;
        synchronized (BillingClient.class) {
            available = !offered.isEmpty();
        }
        handler.post(() -> {
            ready = available;
            stateListener.onBillingSetupFinished(available
                    ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available on this device"));
        });
    }

    /**
     * Only clears the flag: answers already posted still reach their listeners, and nothing here
     * ever calls onBillingServiceDisconnected.
     */
    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onSkuDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = offered.get(sku);
                if (details != null && details.getType().equals(params.getSkuType())) found.add(details);
            }
        }
        // When no SKU matches, this stub answers ITEM_UNAVAILABLE, while Play Billing answers OK
        // with an empty list.
        handler.post(() -> responseListener.onSkuDetailsResponse(found.isEmpty()
                ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No such product")
                : new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /** The purchase never goes through: the listener hears USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        handler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase can be made here"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub records nothing and build() never requires it, whereas billing 2.x's build()
         * throws if pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}

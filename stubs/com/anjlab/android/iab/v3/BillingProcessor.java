// Stand-in for the Android In-App Billing library (a store that can't be reached here).
// It answers UNPAID: no purchase or subscription ever completes, it reports "billing unavailable".
// Only tests may mark a product owned (the package-private set OWNED, filled from test code alone);
// for an owned product, purchase() and subscribe() report it purchased.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingProcessor {

    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Products owned by this device. Only test code adds to it. */
    static final Set<String> OWNED = ConcurrentHashMap.newKeySet();

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public interface ISkuDetailsResponseListener {
        void onSkuDetailsResponse(java.util.List<SkuDetails> products);

        void onSkuDetailsError(String error);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IBillingHandler handler;
    private final String packageName;
    private boolean initialized;
    private boolean released;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        this.packageName = context.getPackageName();
    }

    /** Connects (asynchronously): onBillingInitialized follows on the main thread. */
    public void initialize() {
        post(() -> {
            initialized = true;
            handler.onBillingInitialized();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void release() {
        released = true;
        initialized = false;
    }

    public boolean subscribe(Activity activity, String productId) {
        return buy(productId);
    }

    public boolean purchase(Activity activity, String productId) {
        return buy(productId);
    }

    /** The store's listing can't be had: the product is answered with its id and no price. */
    public void getSubscriptionListingDetailsAsync(String productId, ISkuDetailsResponseListener listener) {
        post(() -> {
            if (productId == null || productId.isEmpty()) {
                listener.onSkuDetailsError("No product id");
            } else {
                listener.onSkuDetailsResponse(Collections.singletonList(new SkuDetails(productId, productId, "unavailable")));
            }
        });
    }

    private boolean buy(String productId) {
        boolean owned = productId != null && OWNED.contains(productId);
        post(() -> {
            if (!owned) {
                handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, new IllegalStateException("Billing unavailable"));
                return;
            }
            String data;
            try {
                data = new JSONObject().put("packageName", packageName).put("productId", productId).put("purchaseToken", UUID.randomUUID().toString()).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            handler.onProductPurchased(productId, new PurchaseInfo(data, ""));
        });
        return owned;
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (!released) {
                r.run();
            }
        });
    }
}

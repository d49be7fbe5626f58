// Stand-in for Google Play billing (a service, not rebuilt here): only what the app calls.
// It answers unpaid: a flow is canceled unless a test's own call approved it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean approveNext = false;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next billing flow buys its SKU instead of being canceled. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    /** For tests only: forgets every purchase and approval. */
    public static void resetPurchases() {
        owned.clear();
        approveNext = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once, on the caller's thread, unlike the library, which binds to the Play
        // Store service and answers later.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        detailsListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    /**
     * No purchase screen opens: the outcome comes from the test switches, and the listener is
     * called before this returns, unlike the library, where the Play Store screen decides.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
                return BillingResponse.ITEM_ALREADY_OWNED;
            }
        }
        if (!approveNext) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.USER_CANCELED;
        }
        approveNext = false;
        Purchase purchase = new Purchase(sku);
        owned.add(purchase);
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

// Stand-in for Google Play Billing's BillingClient: there is no Play Store here, so nothing is bought. A purchase is
// reported only when a test adds one with addOwnedPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {
    /**
     * Static, so owned purchases outlive each client and each test until they are consumed.
     */
    private static final List<Purchase> owned = new ArrayList<>();
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * A test's own call: the Play account owns this purchase until it is consumed.
     */
    public static void addOwnedPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup succeeds at once on the caller's thread; the library connects to the Play service
        // and answers later.
        listener.onBillingSetupFinished(new BillingResult(0));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(0), new ArrayList<>(owned));
    }

    /**
     * Every product asked for is on sale.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            details.add(new SkuDetails(sku));
        listener.onSkuDetailsResponse(new BillingResult(0), details);
    }

    /**
     * The user leaves the purchase screen without buying.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(1), null);
        return new BillingResult(0);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); )
            if (it.next().getPurchaseToken().equals(params.purchaseToken))
                it.remove();
        // An unknown token still answers OK here, where the library reports the item as not owned.
        listener.onConsumeResponse(new BillingResult(0), params.purchaseToken);
    }
}

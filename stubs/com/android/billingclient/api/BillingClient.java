// Stand-in for Google Play Billing's client. The real library only talks to the Play Store's
// billing service, which this host does not have, so this one plays that store: it answers
// unpaid, with no products and no purchases, unless a test's own call to register() gives it
// some. Answers come on the main looper, as the real client's do. Called members only.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    /** The last flow that launchBillingFlow started, for a test to read. */
    public static BillingFlowParams lastFlow;

    /** Only tests call this: the store then offers these products and holds these purchases. */
    public static void register(List<ProductDetails> offered, List<Purchase> owned) {
        products.clear();
        purchases.clear();
        products.addAll(offered);
        purchases.addAll(owned);
        lastFlow = null;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored and build() never checks for them, whereas Play Billing's build()
         * throws IllegalArgumentException unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub is ready at once and always answers OK. Play Billing's client binds the store's
     * service first, can report a failure, and may later call onBillingServiceDisconnected, which
     * this stub never calls.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    private static String typeOf(String productId) {
        for (ProductDetails details : products) {
            if (details.getProductId().equals(productId)) return details.getProductType();
        }
        return null;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (String product : purchase.getProducts()) {
                if (params.productType.equals(typeOf(product)) && !found.contains(purchase)) found.add(purchase);
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(ready ? 0 : -1), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            for (ProductDetails details : products) {
                if (details.getProductId().equals(wanted.productId) && details.getProductType().equals(wanted.productType)) {
                    found.add(details);
                }
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(ready ? 0 : -1), new QueryProductDetailsResult(found)));
    }

    /** Starts the purchase; a purchase that a test registered for the product completes it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        // No purchase screen opens and only the first product's id is read, whereas Play Billing
        // shows its own purchase UI. With no registered purchase, no update ever arrives.
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (typeOf(productId) == null) return result(BillingResponseCode.ITEM_UNAVAILABLE);
        lastFlow = params;
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId)) bought.add(purchase);
        }
        if (!bought.isEmpty() && listener != null) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_UNAVAILABLE;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        int answer = code;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(answer)));
    }
}

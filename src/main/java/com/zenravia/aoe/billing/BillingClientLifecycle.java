/*
 * Connects to the Play Billing library, records purchases as premium flags in preferences, and
 * loads subscription and lifetime prices for display. As a lifecycle observer, onCreate builds the
 * client and starts the connection. A successful setup queries owned purchases for both product
 * types and then the details of the two products. Every purchase, whether it comes from a query or
 * from the update listener, goes through handlePurchase, which writes the flags, acknowledges the
 * purchase if needed and sends what 200 to App's slot-7 handler; product details fill the price
 * fields and send 201. Being a singleton, the class gives all callers one shared client and one
 * set of fields.
 */
package com.zenravia.aoe.billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle observer that connects to Google Play billing, handles purchases
 * and loads the premium product details.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, BillingClientStateListener, PurchasesResponseListener {

    public BillingClient billingClient;
    /**
     * These and the price fields are filled asynchronously by productDetailsListener and stay null
     * until a details response arrives, so readers must allow for null.
     */
    public ProductDetails premiumProduct, lifetimeProduct;
    public Application application;
    public String firstPrice, secondPrice, firstPeriodLabel, secondPeriodLabel, lifetimePrice;
    /**
     * retried is never reset, so an acknowledgement failure can trigger a purchase re-query at
     * most once for the life of this instance.
     */
    public boolean connected = false, retried;
    /**
     * retryCount goes up by one on each failed setup and on each disconnect.
     */
    public int maxRetries = 3, retryCount = 1;


    /**
     * volatile is required for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    public static volatile BillingClientLifecycle INSTANCE;

    public BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * The application argument is only used when the instance is first created; later calls return
     * the existing instance whatever they pass.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(application);
                }
            }
        }
        return INSTANCE;
    }

    public static Application getApplication(BillingClientLifecycle lifecycle) {
        return lifecycle.application;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // The client is created here, so onCreate must run before any method that uses
        // billingClient. Enabling pending one-time purchases lets such purchases reach
        // handlePurchase, which ignores them until their state is purchased.
        billingClient = BillingClient.newBuilder(application)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(com.android.billingclient.api.PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {}

    @Override
    public void onDestroy(LifecycleOwner owner) {
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // 0 is BillingResponseCode.OK; purchases are queried before product details.
        if (billingResult.getResponseCode() == 0) {
            connected = true;

            queryPurchases();

            queryProductDetails();
        } else {
            retryCount++;
            connected = false;
            onSetupFailed();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // This only clears the flag and counts the event; no reconnection is started here.
        connected = false;
        retryCount++;
    }

    // Purchases

    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            // Only an OK result with a non-null list is processed; any other result, such as a
            // cancelled purchase, records nothing.
            if (responseCode == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    dispatchPurchase(BillingClientLifecycle.this, purchase);
                }
            } else {
                responseCode = billingResult.getResponseCode();
            }
        }
    };

    public static void dispatchPurchase(BillingClientLifecycle lifecycle, Purchase purchase) {
        lifecycle.handlePurchase(purchase);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // Called twice per queryPurchases, once for each product type, and in whatever order the
        // responses arrive.
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    public final void handlePurchase(Purchase purchase) {
        // State 1 is PurchaseState.PURCHASED, so pending purchases write no flags and are not
        // acknowledged.
        if (purchase.getPurchaseState() == 1) {
            Prefs.PrefsEditor pref = Prefs.getReader(application.getApplicationContext()).edit();
            pref.putInt("recevied_new", 0);
            pref.putBoolean("p_new", true);
            pref.putBoolean("pw_new", true);
            // isLifetime is rewritten for every purchase handled, so when both a subscription and
            // the lifetime product are owned, it ends up with the value from whichever purchase
            // was handled last.
            if (purchase.getProducts().contains("premium_lifetime_new"))
                pref.putBoolean("isLifetime", true);
            else
                pref.putBoolean("isLifetime", false);
            pref.commit();

            // An unacknowledged purchase is acknowledged here; acknowledgeListener then sets
            // premium_acknowledge_new.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }

            // Sent without waiting for the acknowledgement result.
            App.getInstance().notifyPremium(200);
        }
    }

    final public AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // On success, writes the same flags as handlePurchase plus the acknowledgement flag,
            // then sends what 200 again.
            if (billingResult.getResponseCode() == 0) {
                Prefs.PrefsEditor pref = Prefs.getReader(application.getApplicationContext()).edit();
                pref.putInt("recevied_new", 0);
                pref.putBoolean("p_new", true);
                pref.putBoolean("pw_new", true);
                pref.putBoolean("premium_acknowledge_new", true);
                pref.commit();
                App.getInstance().notifyPremium(200);
            } else {
                // ITEM_NOT_OWNED (8) is ignored. ERROR (6), SERVICE_DISCONNECTED (-1) and
                // SERVICE_UNAVAILABLE (2) cause a single re-query, whose results pass through
                // handlePurchase and acknowledge again; retried is set before the query so that
                // repeated failures cannot loop.
                if (billingResult.getResponseCode() != 8) {
                    if (billingResult.getResponseCode() == 6 || billingResult.getResponseCode() == -1 || billingResult.getResponseCode() == 2) {
                        if (!retried) {
                            retried = true;
                            queryPurchases();
                        }
                    }
                }
            }
        }
    };

    public void queryPurchases() {
        // Subscriptions and in-app products are queried separately, and each result arrives on its
        // own in onQueryPurchasesResponse.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs").build(), this);

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp").build(), this);
    }

    public void onSetupFailed() {

    }

    /**
     * Returns only the response code for opening the purchase screen; the purchase itself arrives
     * later through purchasesUpdatedListener.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        int responseCode;
        billingClient.isReady();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        return responseCode;
    }

    // Details
    public ProductDetailsResponseListener productDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult,
                      QueryProductDetailsResult details) {

            // queryProductDetails asks for each product in its own request, so each response
            // usually holds a single entry.
            for(ProductDetails productDetails : details.getProductDetailsList())
            {
                if (productDetails.getProductId().equals("premium"))
                {
                    premiumProduct = productDetails;

                    List<ProductDetails.SubscriptionOfferDetails> offer = productDetails.getSubscriptionOfferDetails();

                    // Price and period come from the first pricing phase of the first offer, in
                    // the order Play returns the offers.
                    String price = offer.get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    String cycle = offer.get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

                    firstPrice = price;

                    // "P1Y" gets the year label and any other period, such as "P1M", gets the
                    // month label; for example, a yearly phase gives firstPeriodLabel " / " plus
                    // the year string.
                    String pricingCycle = cycle.equals("P1Y") ? getApplication(BillingClientLifecycle.this).getString(R.string.year) : getApplication(BillingClientLifecycle.this).getString(R.string.month);

                    firstPeriodLabel = " / " + pricingCycle;

                    // The second offer is read the same way, so this branch expects the premium
                    // product to have at least two offers.
                    String price2 = offer.get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    String cycle2 = offer.get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                    secondPrice = price2;

                    String pricingCycle2 = cycle2.equals("P1Y") ? getApplication(BillingClientLifecycle.this).getString(R.string.year) : getApplication(BillingClientLifecycle.this).getString(R.string.month);

                    secondPeriodLabel = " / " + pricingCycle2;

                } else if (productDetails.getProductId().equals("premium_lifetime_new")) {
                        lifetimeProduct = productDetails;
                        // The lifetime price comes from the one-time purchase offer rather than
                        // from pricing phases.
                        lifetimePrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                }

                // Sent once for each details entry, including entries that match neither product
                // id.
                App.getInstance().notifyPremium(201);
            }
        }
    };

    public void queryProductDetails() {
        // Two requests, one per product type, each delivered to the same productDetailsListener.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("premium")
                        .setProductType("subs")
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsListener);

        productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("premium_lifetime_new")
                        .setProductType("inapp")
                        .build());

        queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsListener);
    }
}

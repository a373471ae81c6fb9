package com.zenravia.aoe.billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.c_2;
import androidx.lifecycle.l_2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.t_2;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle observer that connects to Google Play billing, handles purchases
 * and loads the premium product details.
 */
public class BillingClientLifecycle implements c_2, g_2, p_2 {

    public d_2 billingClient;
    public m_2 premiumPurchase, lifetimePurchase;
    public Application application;
    public String firstPrice, secondPrice, firstPeriodLabel, secondPeriodLabel, lifetimeToken;
    public boolean connected = false, retried;
    public int maxRetries = 3, retryCount = 1;


    public static volatile BillingClientLifecycle INSTANCE;

    public BillingClientLifecycle(Application application) {
        this.application = application;
    }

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
    public void c(l_2 owner) {
        billingClient = d_2.e(application)
                .c(purchasesUpdatedListener)
                .b(com.android.billingclient.api.l_2.c().b().a())
                .a();

        if (!billingClient.c()) {
            billingClient.h(this);
        }
    }

    @Override
    public void e(l_2 owner) {}

    @Override
    public void b(l_2 owner) {
        if (billingClient.c()) {
            billingClient.b();
        }
    }

    @Override
    public void f(i_2 billingResult) {
        int responseCode = billingResult.c();
        String debugMessage = billingResult.a();
        if (billingResult.c() == 0) {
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
    public void j() {
        connected = false;
        retryCount++;
    }

    // Purchases

    public q_2 purchasesUpdatedListener = new q_2() {
        @Override
        public void a(i_2 billingResult, List<o_2> purchases) {
            int responseCode = billingResult.c();
            if (responseCode == 0 && purchases != null) {
                for (o_2 purchase : purchases) {
                    dispatchPurchase(BillingClientLifecycle.this, purchase);
                }
            } else {
                responseCode = billingResult.c();
            }
        }
    };

    public static void dispatchPurchase(BillingClientLifecycle lifecycle, o_2 purchase) {
        lifecycle.handlePurchase(purchase);
    }

    @Override
    public void h(i_2 billingResult, List<o_2> purchases) {
        for (o_2 purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    public final void handlePurchase(o_2 purchase) {
        if (purchase.b() == 1) {
            Prefs.PrefsEditor pref = Prefs.getReader(application.getApplicationContext()).initialize();
            pref.putInt("recevied_new", 0);
            pref.putBoolean("p_new", true);
            pref.putBoolean("pw_new", true);
            if (purchase.e().contains("premium_lifetime_new"))
                pref.putBoolean("isLifetime", true);
            else
                pref.putBoolean("isLifetime", false);
            pref.commit();

            if (!purchase.f()) {
                a_2 acknowledgePurchaseParams =
                        a_2.b()
                                .b(purchase.c())
                                .a();
                billingClient.a(acknowledgePurchaseParams, acknowledgeListener);
            }

            App.getInstance().notifyPremium(200);
        }
    }

    final public b_2 acknowledgeListener = new b_2() {
        @Override
        public void a(i_2 billingResult) {
            if (billingResult.c() == 0) {
                Prefs.PrefsEditor pref = Prefs.getReader(application.getApplicationContext()).initialize();
                pref.putInt("recevied_new", 0);
                pref.putBoolean("p_new", true);
                pref.putBoolean("pw_new", true);
                pref.putBoolean("premium_acknowledge_new", true);
                pref.commit();
                App.getInstance().notifyPremium(200);
            } else {
                if (billingResult.c() != 8) {
                    if (billingResult.c() == 6 || billingResult.c() == -1 || billingResult.c() == 2) {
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
        billingClient.g(
                t_2.a()
                        .b("subs").a(), this);

        billingClient.g(
                t_2.a()
                        .b("inapp").a(), this);
    }

    public void onSetupFailed() {

    }

    public int launchBillingFlow(Activity activity, h_2 params) {
        int responseCode;
        billingClient.c();
        i_2 billingResult = billingClient.d(activity, params);
        responseCode = billingResult.c();
        String debugMessage = billingResult.a();
        return responseCode;
    }

    // Details
    public n_2 skuDetailsListener = new n_2() {
        @Override
        public void a(i_2 billingResult,
                      s_2 details) {

            for(m_2 productDetails : details.a())
            {
                if (productDetails.c().equals("premium"))
                {
                    premiumPurchase = productDetails;

                    List<m_2.e_2> offer = productDetails.e();

                    String price = offer.get(0).b().a().get(0).b();
                    String cycle = offer.get(0).b().a().get(0).a();

                    firstPrice = price;

                    String pricingCycle = cycle.equals("P1Y") ? getApplication(BillingClientLifecycle.this).getString(R.string.year) : getApplication(BillingClientLifecycle.this).getString(R.string.month);

                    firstPeriodLabel = " / " + pricingCycle;

                    String price2 = offer.get(1).b().a().get(0).b();
                    String cycle2 = offer.get(1).b().a().get(0).a();
                    secondPrice = price2;

                    String pricingCycle2 = cycle2.equals("P1Y") ? getApplication(BillingClientLifecycle.this).getString(R.string.year) : getApplication(BillingClientLifecycle.this).getString(R.string.month);

                    secondPeriodLabel = " / " + pricingCycle2;

                } else if (productDetails.c().equals("premium_lifetime_new")) {
                        lifetimePurchase = productDetails;
                        lifetimeToken = productDetails.a().a();
                }

                App.getInstance().notifyPremium(201);
            }
        }
    };

    public void queryProductDetails() {
        List<r_2.b_2> productList = new ArrayList<>();
        productList.add(
                r_2.b_2.a()
                        .b("premium")
                        .c("subs")
                        .a());

        r_2 queryProductDetailsParams = r_2.a()
                .b(productList)
                .a();

        billingClient.f(queryProductDetailsParams, skuDetailsListener);

        productList = new ArrayList<>();
        productList.add(
                r_2.b_2.a()
                        .b("premium_lifetime_new")
                        .c("inapp")
                        .a());

        queryProductDetailsParams = r_2.a()
                .b(productList)
                .a();

        billingClient.f(queryProductDetailsParams, skuDetailsListener);
    }
}

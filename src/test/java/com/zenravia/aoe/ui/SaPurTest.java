/*
 * Tests the purchase screen against a BillingClient that is loaded through register with offered
 * products and owned purchases. The two ProductDetails constants describe a subscription with
 * monthly and yearly offers and a one-time lifetime product. open() registers them, builds the
 * screen and idles the looper so the loaded prices show. The checks cover the price labels, which
 * offer token or product reaches the last purchase flow, the toast shown when there are no
 * products, and which purchase states set the premium flags and close the screen.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.zenravia.aoe.R;
import com.zenravia.aoe.billing.BillingClientLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.lottie.wallpaper.Prefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The purchase screen (issue 3): prices, choosing a plan, buying, and a held purchase. */
@RunWith(RobolectricTestRunner.class)
public class SaPurTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The offers come in the order month, then year, each with one pricing phase; the period P1M
     * or P1Y is what the screen turns into " / month" or " / year".
     */
    private static final ProductDetails PREMIUM = new ProductDetails("premium", "subs", null, Arrays.asList(
            offer("month-offer", "€2", "P1M"), offer("year-offer", "€15", "P1Y")));
    /**
     * The lifetime product is in-app, with only a one-time price and no subscription offers.
     */
    private static final ProductDetails LIFETIME = new ProductDetails("premium_lifetime_new", "inapp",
            new ProductDetails.OneTimePurchaseOfferDetails("€30"), null);

    /**
     * Wraps one price and billing period into an offer under the given token, with a single
     * pricing phase.
     */
    private static ProductDetails.SubscriptionOfferDetails offer(String token, String price, String period) {
        return new ProductDetails.SubscriptionOfferDetails(token, new ProductDetails.PricingPhases(
                Collections.singletonList(new ProductDetails.PricingPhase(price, period))));
    }

    @Before
    public void setUp() {
        // Clearing the static INSTANCE keeps billing state from one test out of the next.
        BillingClientLifecycle.INSTANCE = null;
    }

    private SaPur open(List<ProductDetails> offered, List<Purchase> owned) {
        // register runs before the activity is built, so whatever the screen finds during setup is
        // this test's lists.
        BillingClient.register(offered, owned);
        SaPur activity = Robolectric.buildActivity(SaPur.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(SaPur activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePricesAndBuysTheChosenPlan() {
        SaPur activity = open(Arrays.asList(PREMIUM, LIFETIME), Collections.emptyList());
        assertEquals("€2", text(activity, R.id.price_full));
        assertEquals(" / month", text(activity, R.id.price_period));
        assertEquals("€15", text(activity, R.id.price_year));
        assertEquals(" / year", text(activity, R.id.price_year_period));
        assertEquals("€30", text(activity, R.id.price_life));

        // Choosing the year layout sets selectedPeriod to 1, and buying then sends year-offer, the
        // second offer in PREMIUM.
        activity.findViewById(R.id.layout_year).performClick();
        assertEquals(1, activity.selectedPeriod);
        activity.findViewById(R.id.purchase).performClick();
        assertEquals("year-offer", BillingClient.lastFlow.productDetailsParamsList.get(0).offerToken);

        // For the lifetime plan the check reads productDetails, because that product has no offer
        // token.
        activity.findViewById(R.id.layout_life).performClick();
        activity.findViewById(R.id.purchase).performClick();
        assertEquals(LIFETIME, BillingClient.lastFlow.productDetailsParamsList.get(0).productDetails);
    }

    @Test
    public void withoutProductsItAsksToTryAgain() {
        // With nothing registered, buying shows the try-again toast instead of starting a flow.
        SaPur activity = open(Collections.emptyList(), Collections.emptyList());
        activity.findViewById(R.id.purchase).performClick();
        assertEquals("No Items available, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHeldPurchaseUnlocksPremiumAndClosesTheScreen() {
        // A PURCHASED lifetime purchase already owned at start sets p_new and isLifetime and
        // finishes the screen without any click.
        SaPur activity = open(Collections.singletonList(LIFETIME),
                Collections.singletonList(new Purchase(Collections.singletonList("premium_lifetime_new"), Purchase.PurchaseState.PURCHASED, "token")));
        Prefs.PrefsReader prefs = Prefs.getReader(context);
        assertTrue(prefs.getBoolean("p_new", false));
        assertTrue(prefs.getBoolean("isLifetime", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSubscriptionBoughtInTheFlowUnlocksPremiumAndClosesTheScreen() {
        SaPur activity = open(Arrays.asList(PREMIUM, LIFETIME), Collections.emptyList());
        // The second register adds a PURCHASED premium subscription after the screen has loaded,
        // so the screen can only get it through the flow started below.
        BillingClient.register(Arrays.asList(PREMIUM, LIFETIME),
                Collections.singletonList(new Purchase(Collections.singletonList("premium"), Purchase.PurchaseState.PURCHASED, "sub")));
        activity.findViewById(R.id.layout_month).performClick();
        activity.findViewById(R.id.purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("month-offer", BillingClient.lastFlow.productDetailsParamsList.get(0).offerToken);
        Prefs.PrefsReader prefs = Prefs.getReader(context);
        assertTrue(prefs.getBoolean("p_new", false));
        assertTrue(prefs.getBoolean("pw_new", false));
        // isLifetime is read with the default true, so false here means it was written false, not
        // left unset.
        assertFalse(prefs.getBoolean("isLifetime", true));
        // On the subscription path pw_new and premium_acknowledge_new are set alongside p_new.
        assertTrue(prefs.getBoolean("premium_acknowledge_new", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPendingPurchaseGrantsNothing() {
        SaPur activity = open(Arrays.asList(PREMIUM, LIFETIME), Collections.emptyList());
        // A PENDING lifetime purchase returned through the flow sets no premium flag and leaves
        // the screen open.
        BillingClient.register(Arrays.asList(PREMIUM, LIFETIME),
                Collections.singletonList(new Purchase(Collections.singletonList("premium_lifetime_new"), Purchase.PurchaseState.PENDING, "pending")));
        activity.findViewById(R.id.purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.getReader(context).getBoolean("p_new", false));
        assertFalse(activity.isFinishing());
    }
}

/*
 * Follows the first run across activities: SaCat starts Intro, Intro ends by starting an offer and
 * the Gdpr declaration, and Gdpr returns to SaCat. Each screen is built from the intent the
 * previous one started, so the chain stops if any screen no longer starts its successor. State is
 * shared through Prefs. The test presets initialsetup_seen, and the run records intro_seen,
 * dataaccess_seen and the chosen clock and emoji. The final hub must neither finish nor start
 * anything.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravia.aoe.R;
import com.zenravia.aoe.billing.BillingClientLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lottie.wallpaper.Prefs;

/** The first run (issue 12): from the hub through the intro, the offer and the declaration back to the hub. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the static billing instance so each test starts without one.
        BillingClientLifecycle.INSTANCE = null;
    }

    /**
     * The list must already be laid out, because an unbound position yields a null holder.
     */
    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aFirstRunWalksTheIntroAndThenTheHubStays() {
        Prefs.PrefsReader prefs = Prefs.getReader(context);
        // With initialsetup_seen already true, the hub's first started intent is the one fed to
        // Intro.
        prefs.edit().putBoolean("initialsetup_seen", true).commit();
        SaCat hub = Robolectric.buildActivity(SaCat.class).setup().get();
        Intro intro = Robolectric.buildActivity(Intro.class, shadowOf(hub).getNextStartedActivity()).setup().get();

        // The pager's children are looked up by the same indexes as its page constants.
        View notificationPage = intro.pager.getChildAt(Intro.PAGE_NOTIFICATION);
        notificationPage.findViewById(R.id.action).performClick();
        // The page's action opens a screen carrying the notification extra, which is the extra the
        // notification prompt in Gdpr is opened with.
        assertTrue(shadowOf(intro).getNextStartedActivity().hasExtra("notification"));

        // One press of next goes straight to the style page, where the button then reads done.
        intro.next.performClick();
        assertEquals(Intro.PAGE_STYLE, intro.pager.getCurrentItem());
        assertEquals(context.getString(R.string.done), intro.next.getText().toString());
        View stylePage = intro.pager.getChildAt(Intro.PAGE_STYLE);
        // In the intro every clock may be chosen, premium or not.
        tap(stylePage.findViewById(R.id.clocks), 2);
        // Position 2 in the clock list saves groovy, and position 1 in the emoji list saves
        // emoji_f60d.
        assertEquals("groovy", prefs.getString("ct", null));
        tap(stylePage.findViewById(R.id.emojis), 1);
        assertEquals("emoji_f60d", prefs.getString("emoji_name", null));
        assertNotNull(intro.particles.getParent());

        intro.next.performClick();
        assertTrue(intro.isFinishing());
        assertTrue(prefs.getBoolean("intro_seen", false));
        // The offer lies over the declaration.
        Intent offer = shadowOf(intro).getNextStartedActivity();
        Intent declaration = shadowOf(intro).getNextStartedActivity();
        assertEquals(Gdpr.class.getName(), declaration.getComponent().getClassName());
        assertTrue(offer.hasExtra("intro"));

        SaPur purchase = Robolectric.buildActivity(SaPur.class, offer).setup().get();
        // Taking the free trial closes the offer and uncovers the declaration.
        purchase.findViewById(R.id.tryfree).performClick();
        assertTrue(purchase.isFinishing());

        Gdpr gdpr = Robolectric.buildActivity(Gdpr.class, declaration).setup().get();
        gdpr.findViewById(R.id.ok).performClick();
        assertTrue(prefs.getBoolean("dataaccess_seen", false));

        // Idling flushes queued work, so a late redirect or dialog would show up in the checks
        // below.
        hub = Robolectric.buildActivity(SaCat.class, shadowOf(gdpr).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hub.isFinishing());
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(View.GONE, hub.findViewById(R.id.ads_dialog_stub).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.cat_main_r).getVisibility());
    }
}

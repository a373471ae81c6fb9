/*
 * Opens Gdpr once for each prompt kind and checks the heading and where each button leads. The
 * open helper adds the kind as a boolean extra along with a "content" extra, or adds no extras for
 * the default declaration prompt. The single test walks four prompts in turn, reading each started
 * intent from that activity's shadow.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenravia.aoe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lottie.wallpaper.Prefs;

/** The prompts screen (issue 3): one prompt per intent extra, each button going where it says. */
@RunWith(RobolectricTestRunner.class)
public class GdprTest {

    /**
     * The application context supplies both the intents and the expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Gdpr open(String extra) {
        Intent intent = new Intent(context, Gdpr.class);
        // Every kind gets the same "content" text, so the accessibility case can check that the
        // body ends with it.
        if (extra != null) intent.putExtra(extra, true).putExtra("content", "why");
        return Robolectric.buildActivity(Gdpr.class, intent).setup().get();
    }

    private static String title(Gdpr activity) {
        // The heading is read from flatDialogContent2; the body lives in flatDialogContent.
        return ((TextView) activity.findViewById(R.id.flatDialogContent2)).getText().toString();
    }

    @Test
    public void eachPromptLeadsWhereItsButtonSays() {
        Gdpr activity = open(null);
        assertEquals(context.getString(R.string.data_access_declaration_head), title(activity));
        activity.findViewById(R.id.ok).performClick();
        // OK on the default prompt records the declaration as seen before handing over to SaCat.
        assertTrue(Prefs.getReader(context).getBoolean("dataaccess_seen", false));
        assertEquals(SaCat.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = open("notification");
        assertEquals(context.getString(R.string.admin_noty), title(activity));
        activity.findViewById(R.id.ok).performClick();
        // The notification prompt opens the system notification listener settings by action string
        // rather than by component.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        activity = open("accessibility");
        assertTrue(((TextView) activity.findViewById(R.id.flatDialogContent)).getText().toString().endsWith("why"));
        activity.findViewById(R.id.ok).performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        activity = open("rate");
        assertEquals(context.getString(R.string.donaterate), title(activity));
        // Declining the rate prompt goes back to SaCat with rateDialogDisplayed set to true.
        activity.findViewById(R.id.not_now).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaCat.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("rateDialogDisplayed", false));
    }
}

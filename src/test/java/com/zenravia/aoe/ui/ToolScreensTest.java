/*
 * Smoke tests for SaTools, SaWear and Ev: each screen is built with Robolectric and checked for
 * the view its intent should show, and the two store buttons are checked by the data string of the
 * intent they start. SaWear picks its page from the "noti_widget" extra: when the extra is
 * present, the notification section is visible and the wear section is gone.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zenravia.aoe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tools, wear and image screens open with their views. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Test
    public void eachScreenOpens() {
        SaTools tools = Robolectric.buildActivity(SaTools.class).setup().get();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.get_tile).getVisibility());

        SaWear wear = Robolectric.buildActivity(SaWear.class).setup().get();
        assertEquals(View.VISIBLE, wear.findViewById(R.id.setting_wear).getVisibility());
        // The extra's value is empty; only its presence changes which section SaWear shows.
        Intent widgetPage = new Intent(RuntimeEnvironment.getApplication(), SaWear.class).putExtra("noti_widget", "");
        wear = Robolectric.buildActivity(SaWear.class, widgetPage).setup().get();
        assertEquals(View.VISIBLE, wear.findViewById(R.id.setting_noti).getVisibility());
        assertEquals(View.GONE, wear.findViewById(R.id.setting_wear).getVisibility());

        // With the quick_settings extra, Ev must put a drawable into its image view.
        Intent explain = new Intent(RuntimeEnvironment.getApplication(), Ev.class).putExtra("quick_settings", "");
        Ev ev = Robolectric.buildActivity(Ev.class, explain).setup().get();
        assertNotNull(((ImageView) ev.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void storeLinksOpen() {
        SaTools tools = Robolectric.buildActivity(SaTools.class).setup().get();
        tools.findViewById(R.id.get_lite).performClick();
        // The lite button's intent must carry the store details URI for the lite package.
        assertEquals("market://details?id=com.zenravia.aoelite", shadowOf(tools).getNextStartedActivity().getDataString());

        SaWear wear = Robolectric.buildActivity(SaWear.class).setup().get();
        wear.findViewById(R.id.get_wear).performClick();
        // The wear button does the same for the wear package.
        assertEquals("market://details?id=com.zenravia.aoewear", shadowOf(wear).getNextStartedActivity().getDataString());
    }
}

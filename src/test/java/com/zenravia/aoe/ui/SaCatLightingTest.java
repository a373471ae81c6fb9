/*
 * Checks the edge-lighting hub screen. Each row click must start the expected activity with the
 * expected cat extra. A section whose ChangesSaved flag is false must show the not-saved text on
 * its row, while the other rows keep their normal subtitle.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zenravia.aoe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edge-lighting sub-hub (issue 3): its rows and their "not saved" subtitles. */
@RunWith(RobolectricTestRunner.class)
public class SaCatLightingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachRowStartsTheScreenItNames() {
        SaCatLighting activity = Robolectric.buildActivity(SaCatLighting.class).setup().get();
        // Each row holds the view id, the activity class it must start and the expected cat extra,
        // where null means the intent carries no cat string; the four Sa rows differ only by that
        // extra.
        Object[][] rows = {
                {R.id.cat_noti_r, Sa.class, "cat_noti"}, {R.id.cat_events_r, Sa.class, "cat_events"},
                {R.id.cat_lighting_r, Sa.class, "cat_lighting"}, {R.id.cat_widgets_r, Sa.class, "cat_widgets"},
                {R.id.cat_block_r, Bl.class, null}, {R.id.cat_appslist_r, Ac.class, null},
                {R.id.cat_contactlist_r, Bu.class, null}, {R.id.cat_preview_r, Ma.class, null}};
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the activity its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[2], started.getStringExtra("cat"));
        }
    }

    @Test
    public void anUnsavedSectionSaysSoOnItsRow() {
        // Only cat_widgets is marked unsaved, so cat_lighting keeps its normal description and
        // shows the contrast.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ChangesSaved_cat_widgets", false).commit();
        SaCatLighting activity = Robolectric.buildActivity(SaCatLighting.class).setup().get();
        assertEquals(context.getString(R.string.not_saved), ((TextView) activity.findViewById(R.id.cat_widgets_des)).getText().toString());
        assertEquals(context.getString(R.string.cat_lighting_des), ((TextView) activity.findViewById(R.id.cat_lighting_des)).getText().toString());
    }
}

/*
 * Checks NotiWidgetProvider under Robolectric. An update broadcast carrying a posted notification
 * must store a row whose comma-containing text reads back whole through WidgetViewsFactory. A
 * click on the widget's clear_all button must then empty the rows, show nonew and hide clear_all.
 */
package com.zenravia.aoe.widgets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenravia.aoe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import views.WidgetViewsFactory;

@RunWith(RobolectricTestRunner.class)
public class NotiWidgetProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a new factory and loads it with onDataSetChanged, so each call reads the rows stored
     * at that moment rather than an earlier load.
     */
    private WidgetViewsFactory rows() {
        WidgetViewsFactory factory = new WidgetViewsFactory(context, new Intent());
        factory.onDataSetChanged();
        return factory;
    }

    @Test
    public void aStoredRowKeepsCommasInItsTextAndClearAllEmptiesTheListAndShowsNonew() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widget = shadowOf(manager).createWidget(NotiWidgetProvider.class, R.layout.noti_widget);
        // What Nli sends for a posted notification.
        context.sendBroadcast(new Intent(context, NotiWidgetProvider.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget})
                .putExtra("noti", true).putExtra("noti_added", true)
                .putExtra("noti_id", 3).putExtra("noti_pack", "com.chat")
                .putExtra("noti_title", "Ann").putExtra("noti_text", "see you, Ann")
                .putExtra("noti_key", "0|com.chat|3|null|0").putExtra("noti_icon", 0));
        // Robolectric queues broadcasts on the main looper, and idling delivers this one before
        // the row is read.
        shadowOf(getMainLooper()).idle();
        // The RemoteViews for the first row are inflated into a real view so that its text can be
        // read.
        View row = rows().getViewAt(0).apply(context, null);
        assertEquals("see you, Ann", ((TextView) row.findViewById(R.id.noti_text)).getText().toString());

        shadowOf(manager).getViewFor(widget).findViewById(R.id.clear_all).performClick();
        // Runs the work the click queued before the widget's current views are fetched again.
        shadowOf(getMainLooper()).idle();
        View view = shadowOf(manager).getViewFor(widget);
        assertEquals(View.VISIBLE, view.findViewById(R.id.nonew).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.clear_all).getVisibility());
        assertEquals(0, rows().getCount());
    }
}

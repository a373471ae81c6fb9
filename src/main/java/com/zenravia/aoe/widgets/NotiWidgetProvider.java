package com.zenravia.aoe.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * The notifications widget
 * <p>
 * Stores the received notifications in the preferences and shows them
 * through the list served by {@link WidgetService}.
 */
public class NotiWidgetProvider extends AppWidgetProvider {

    /**
     * The comma separated data of the last received notification.
     */
    public String notificationData = "";
    /**
     * Whether this notification has been added or removed.
     */
    public boolean added;

    /**
     * Clears all stored notifications.
     *
     * @param context      The context to retrieve preferences
     * @param updateViews Whether to update views or not
     */
    public final void clearStoredNotifications(Context context, boolean updateViews) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Set<String> packs = prefs.getStringSet("currentNotificationsPacksSet", new HashSet<>());
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> it = packs.iterator();
        while (it.hasNext()) {
            editor.remove("currentNotification_" + it.next());
        }
        editor.putStringSet("currentNotificationsPacksSet", new HashSet<>());
        editor.apply();
        if (updateViews) {
            Intent update = new Intent(context, NotiWidgetProvider.class);
            update.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
            int[] ids = manager.getAppWidgetIds(new ComponentName(context.getApplicationContext(),
                    NotiWidgetProvider.class));
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(update.setPackage("com.zenravia.aoe"));
        }
    }

    /**
     * Stores the notification received.
     *
     * @param context The context
     * @param id      The id of the notification
     * @param pack    The package of the notification
     * @param data    The notification data
     * @param isNew   Whether to add or remove the notification
     */
    public void storeNotification(Context context, String id, String pack, String data, boolean isNew) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Set<String> allNotis = prefs.getStringSet("currentNotificationsPacksSet", new HashSet<>());
        Set<String> newNotis = new HashSet<>();

        if (isNew) {
            // A notification added
            newNotis.add(pack + id);
            newNotis.addAll(allNotis);
        } else {
            // A notification removed
            newNotis.addAll(allNotis);
            newNotis.remove(pack + id);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("currentNotificationsPacksSet", newNotis);
        if (isNew) {
            editor.putString("currentNotification_" + pack + id, data);
        } else {
            editor.remove("currentNotification_" + pack + id);
        }
        editor.apply();
    }

    /**
     * Sets an intent for the widget layout
     *
     * @param context The context
     * @param action  The action to perform
     * @return The action pending intent
     */
    public PendingIntent getActionPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    /**
     * Checks if has widgets, clear if none.
     *
     * @param context The context
     */
    public void clearIfNoWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(
                context.getApplicationContext(), NotiWidgetProvider.class));
        if (appWidgetIds.length == 0) {
            clearStoredNotifications(context, false);
        }
    }

    /**
     * Tells the application notifications widget has been created/updated/removed.
     *
     * @param context Needed to get the application
     */
    public void notifyWidgetChanged(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("widget_id", 0);
        ((App) context.getApplicationContext()).notifyNli(10010, bundle);
    }

    /**
     * Gets a pending intent that will be triggered to open a notification,
     * which will then be received by the widgets controller.
     *
     * @param context The context
     * @return The controller pending intent
     */
    public PendingIntent getControllerPendingIntent(Context context) {
        //Calling the controller in order to open the notification
        Intent intent = new Intent("com.zenravia.aoe.TOOLS_CONTROLLER");
        intent.putExtra("notification_intent", true);
        intent.setPackage("com.zenravia.aoe");
        return PendingIntent.getBroadcast(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    /**
     * Handles the widget events and receives the notification, which is then stored.
     *
     * @param context The context
     * @param intent  The notification
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("clear_all".equals(intent.getAction())) {
            clearStoredNotifications(context, true);
        } else if ("android.appwidget.action.APPWIDGET_ENABLED".equals(intent.getAction())) {
            // A widget has been placed on the desktop
            notifyWidgetChanged(context);
        } else if ("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS".equals(intent.getAction())) {
            // The widget options changed, handled like an enabled widget
            notifyWidgetChanged(context);
        } else if ("android.appwidget.action.APPWIDGET_DELETED".equals(intent.getAction())) {
            // A widget is removed.
            notifyWidgetChanged(context);
            clearIfNoWidgets(context);
        } else if (intent.hasExtra("noti")) {
            String id = "", pack = "";
            notificationData = "";
            if (intent.hasExtra("noti_added")) {
                added = intent.getBooleanExtra("noti_added", false);
            }
            if (intent.hasExtra("noti_id")) {
                id += intent.getIntExtra("noti_id", 0);
                notificationData += id + ",";
            }
            if (intent.hasExtra("noti_pack")) {
                pack = intent.getStringExtra("noti_pack");
                notificationData += pack + ",";
            }
            if (added) {
                if (intent.hasExtra("noti_title")) {
                    notificationData += intent.getStringExtra("noti_title") + ",";
                }
                if (intent.hasExtra("noti_text")) {
                    notificationData += intent.getStringExtra("noti_text") + ",";
                }
                if (intent.hasExtra("noti_key")) {
                    notificationData += intent.getStringExtra("noti_key") + ",";
                }
                if (intent.hasExtra("noti_icon")) {
                    notificationData += intent.getIntExtra("noti_icon", 0) + ",";
                }
            }
            storeNotification(context, id, pack, notificationData, added);
        }
        super.onReceive(context, intent);
    }

    /**
     * Updates this widget and the views, sets up click listeners.
     *
     * @param context          The context
     * @param appWidgetManager The AW manager
     * @param appWidgetIds     The widgets ids array
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            Intent intent = new Intent(context, WidgetService.class);
            intent.putExtra("noti_id_jk", new Random().nextInt(10000));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noti_widget);
            remoteViews.setRemoteAdapter(R.id.noti_list, intent);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            if (prefs.getStringSet("currentNotificationsPacksSet", new HashSet<>()).isEmpty()) {
                remoteViews.setViewVisibility(R.id.clear_all, View.GONE);
                remoteViews.setViewVisibility(R.id.nonew, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.clear_all, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.nonew, View.GONE);
                remoteViews.setOnClickPendingIntent(R.id.clear_all, getActionPendingIntent(context, "clear_all"));
            }
            remoteViews.setPendingIntentTemplate(R.id.noti_list, getControllerPendingIntent(context));

            // Instruct the widget manager to update the widget
            try {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.noti_list);
            } catch (Exception ignored) {
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}

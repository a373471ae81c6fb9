package views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenravia.aoe.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The rows of the notifications widget, read from the notifications NotiWidgetProvider stores.
 * A tapped row hands its notification key to the list's click template, which asks Nli to open
 * that notification.
 */
public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public Context context;
    /**
     * One entry per row: pack, title, text, key, icon.
     */
    public ArrayList<String[]> notifications = new ArrayList<>();

    public WidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {}

    /**
     * Each stored value reads "id,pack,title,text,key,icon,". The title and text may hold commas
     * themselves, so the pack comes from the front, the key and icon from the back, and the title
     * is taken up to its first comma.
     */
    @Override
    public void onDataSetChanged() {
        notifications.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (String packId : prefs.getStringSet("currentNotificationsPacksSet", new HashSet<>())) {
            String data = prefs.getString("currentNotification_" + packId, "");
            String[] parts = data.split(",");
            int n = parts.length;
            if (n < 6) continue;
            String text = TextUtils.join(",", Arrays.copyOfRange(parts, 3, n - 2));
            notifications.add(new String[]{parts[1], parts[2], text, parts[n - 2], parts[n - 1]});
        }
    }

    @Override
    public void onDestroy() {
        notifications.clear();
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    /**
     * The icon is a resource of the app that posted the notification.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        String[] notification = notifications.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.noti_widget_item);
        row.setTextViewText(R.id.noti_title, notification[1]);
        row.setTextViewText(R.id.noti_text, notification[2]);
        try {
            int icon = Integer.parseInt(notification[4]);
            if (icon != 0) row.setImageViewIcon(R.id.noti_icon, Icon.createWithResource(notification[0], icon));
        } catch (NumberFormatException ignored) {
        }
        Intent fillIn = new Intent();
        fillIn.putExtra("noti_key", notification[3]);
        row.setOnClickFillInIntent(R.id.noti_item, fillIn);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}

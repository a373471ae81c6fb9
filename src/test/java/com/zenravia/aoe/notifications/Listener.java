/*
 * Delivers notifications to an Nli the way the system would. post builds a notification on a
 * shared channel, registers it as active on the Robolectric shadow and adds a ranking for it. It
 * then calls onNotificationPosted and drains the main looper. The public constructor builds, binds
 * and connects the Nli, while the package-private one takes an Nli the caller connects. Rankings
 * accumulate across posts, so each key posted so far stays in the ranking map.
 */
package com.zenravia.aoe.notifications;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.NotificationListenerService.Ranking;
import android.service.notification.StatusBarNotification;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test fixture: a connected Nli that the system hands notifications to, as NliTest does it. */
public class Listener {

    /**
     * One channel object is reused for every ranking.
     */
    private final NotificationChannel channel = new NotificationChannel("chats", "Chats", NotificationManager.IMPORTANCE_DEFAULT);
    private final List<Ranking> rankings = new ArrayList<>();
    public final Nli nli;

    public Listener() {
        this(Robolectric.buildService(Nli.class).create().bind().get());
        nli.onListenerConnected();
        // idle runs whatever connecting queued, before the caller posts anything.
        shadowOf(getMainLooper()).idle();
    }

    /** A listener that the test connects itself. */
    Listener(Nli nli) {
        this.nli = nli;
    }

    public StatusBarNotification post(String pack, int id, String title) throws Exception {
        Context context = nli.getApplicationContext();
        Notification notification = new Notification.Builder(context, "chats")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText("hello")
                .setContentIntent(PendingIntent.getActivity(context, id, new Intent("com.chat.OPEN"), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The key built from package, id, null tag and user is what cancel and the ranking match
        // on.
        StatusBarNotification sbn = new StatusBarNotification(pack, pack, id, null, 0, 0, notification, Process.myUserHandle(), null, 0L);
        ShadowNotificationListenerService shadow = Shadow.extract(nli);
        shadow.addActiveNotification(sbn);
        Ranking ranking = new Ranking();
        // Ranking.populate is a hidden platform method. This argument list gives the key DEFAULT
        // importance and the chats channel.
        ranking.populate(sbn.getKey(), 0, true, 0, 0, NotificationManager.IMPORTANCE_DEFAULT, null, null, channel,
                null, null, true, 0, false, 0L, false, null, null, false, false, false, null, 0, false, 0, false);
        rankings.add(ranking);
        // The shadow's private emptyRankingMap is overwritten with a map of all rankings so far,
        // so rankings Nli reads include each posted key.
        Field map = ShadowNotificationListenerService.class.getDeclaredField("emptyRankingMap");
        map.setAccessible(true);
        map.set(shadow, new NotificationListenerService.RankingMap(rankings.toArray(new Ranking[0])));
        nli.onNotificationPosted(sbn);
        shadowOf(getMainLooper()).idle();
        return sbn;
    }

    public void remove(StatusBarNotification sbn) {
        // The notification is cancelled first so it no longer counts as active, then the removal
        // callback runs with REASON_CANCEL.
        nli.cancelNotification(sbn.getKey());
        nli.onNotificationRemoved(sbn, nli.getCurrentRanking(), NotificationListenerService.REASON_CANCEL);
        shadowOf(getMainLooper()).idle();
    }
}

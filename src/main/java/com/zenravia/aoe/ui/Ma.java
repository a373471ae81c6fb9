package com.zenravia.aoe.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.splashscreen.SplashScreen;

import app.lottie.wallpaper.FingerprintHelper;
import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.clock.BigTextClock;
import com.zenravia.aoe.clock.FontClock;
import com.zenravia.aoe.clock.GroovyClock;
import com.zenravia.aoe.clock.MarkerTextClock;
import com.zenravia.aoe.clock.MaterialTextClock;
import com.zenravia.aoe.clock.ProgressAnalogClock;
import com.zenravia.aoe.clock.ProgressDotsTextClock;
import com.zenravia.aoe.clock.ProgressTextClock;
import com.zenravia.aoe.clock.RegularAnalogClock;
import com.zenravia.aoe.ui.edge.RingView;
import com.zenravia.aoe.ui.v.Eo2;

import java.util.ArrayList;

/**
 * The lighting screen, shown over the lock screen. Nli starts it when a notification, charging or
 * another trigger lights a locked or dark screen (extras "pkg", "title", "fromService", "fromNoty",
 * "kill", "reminder", "fromCharge", "connected"); the hub's preview rows start it with "preview"
 * and pkg "null". It shows the edge lighting (Eo2) of the package, the chosen clock and emoji, the
 * notifications Nli lists for it and, for charging, the battery ring. It takes App slot 5 for
 * Nli's messages (notifyMa) and tells Nli and App when it shows and hides.
 */
public class Ma extends AppCompatActivity implements Handler.Callback, View.OnClickListener {

    public Handler handler = new Handler(Looper.getMainLooper(), this);
    public final Runnable lightingEnd = new Runnable() {
        @Override
        public void run() {
            lighting.dismiss();
            // A notification's lighting and the preview close the screen when they end; the
            // others (charging, always on...) leave the clock showing.
            if (kill || preview) finish();
        }
    };
    public FrameLayout root;
    public Eo2 lighting;
    public RingView ring;
    public RelativeLayout clock;
    public ImageView emoji;
    public LinearLayout notiList;
    public FingerprintHelper fingerprintHelper;
    public String pack = "null";
    public boolean preview;
    public boolean kill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ma);
        root = findViewById(R.id.ma_root);
        clock = findViewById(R.id.clock);
        emoji = findViewById(R.id.emoji);
        notiList = findViewById(R.id.noti_list);
        root.setOnClickListener(this);
        lighting = new Eo2(this);
        root.addView(lighting, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Prefs.PrefsReader reader = Prefs.getReader(this);
        if (reader.getBoolean("sshould_detect_fingerprint", false)) {
            fingerprintHelper = new FingerprintHelper(getApplicationContext());
        }
        reader.release();
        showClock();
        App.getInstance().setHandler(5, handler);
        show(getIntent());
    }

    /**
     * The chosen clock ("ct"), built as the clock picker (ClockAdapter) builds it. The default,
     * "numeric", is the plain 24-hour text clock.
     */
    public void showClock() {
        Prefs.PrefsReader reader = Prefs.getReader(this);
        String name = reader.getString("ct", "numeric");
        int clockSize = reader.getInt("st_clocksize", 5) * 100;
        reader.release();
        View view;
        if (name.equals("groovy") || name.equals("groovy_outline")) {
            view = new GroovyClock(this, "google_sans_flex.ttf", name.equals("groovy_outline"), clockSize);
        } else if (name.equals("boardmarker")) {
            view = new MarkerTextClock(this);
        } else if (name.startsWith("fontClock")) {
            FontClock c = new FontClock(this, name.split("_font_")[1], clockSize);
            c.setGravity(Gravity.CENTER);
            view = c;
        } else if (name.startsWith("bigTextClock")) {
            BigTextClock c = new BigTextClock(this, name.equals("bigTextClockBreakAll") ? "breakAll" : "breakDate", clockSize);
            c.setGravity(Gravity.CENTER);
            view = c;
        } else if (name.startsWith("numeric")) {
            MaterialTextClock c = new MaterialTextClock(this, name.substring(7));
            c.setSize(0.6f);
            c.setTextSize(48);
            c.setGravity(Gravity.CENTER);
            c.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            view = c;
        } else if (name.equals("numricbar")) {
            view = new ProgressTextClock(this);
        } else if (name.equals("numricdotsbar")) {
            view = new ProgressDotsTextClock(this);
        } else if (name.equals("sport")) {
            ProgressAnalogClock c = new ProgressAnalogClock(this);
            c.setSeconds(true);
            view = c;
        } else {
            view = new RegularAnalogClock(this, name);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The analog faces draw for a square view: a square of the area's height, as in the picker.
        if (view instanceof RegularAnalogClock || view instanceof ProgressAnalogClock)
            params.width = params.height = clock.getLayoutParams().height;
        clock.addView(view, params);
        if (name.startsWith("groovy")) ((GroovyClock) view).updateTextSize(view.getWidth(), view.getHeight());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(intent);
    }

    public void show(Intent intent) {
        preview = intent.hasExtra("preview");
        kill = "true".equals(intent.getStringExtra("kill"));
        String title = intent.getStringExtra("title");
        String pkg = intent.getStringExtra("pkg");
        light(pkg != null ? pkg : "null", title != null ? title : "", "true".equals(intent.getStringExtra("reminder")), true);

        boolean fromCharge = "true".equals(intent.getStringExtra("fromCharge"));
        if (fromCharge && ring == null) {
            ring = new RingView(this, null);
            root.addView(ring, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (ring != null) {
            ring.setVisibility(fromCharge ? View.VISIBLE : View.GONE);
            ring.setColor(lighting.color);
            ring.setisCharging(fromCharge && "true".equals(intent.getStringExtra("connected")));
        }
    }

    /**
     * Lights the package with its emoji. The mixer's steps go on within the running time; any
     * other lighting starts its own.
     */
    public void light(String pack, String title, boolean reminder, boolean restart) {
        this.pack = pack;
        lighting.configure(this, pack, title, reminder);
        Prefs.PrefsReader reader = Prefs.getReader(this);
        String emojiName = reader.getString(pack + "emoji_name", reader.getString("emoji_name", "emoji_2764"));
        reader.release();
        emoji.setImageResource(getResources().getIdentifier(emojiName, "drawable", getPackageName()));
        if (restart) {
            handler.removeCallbacks(lightingEnd);
            // 600 s means always
            if (lighting.time != 600) handler.postDelayed(lightingEnd, lighting.time * 1000L);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 10001:
                light(data.getString("pack", "null"), data.getString("title", ""), false, !data.containsKey("mixer"));
                break;
            case 10002: {
                @SuppressWarnings("unchecked")
                ArrayList<String> packs = (ArrayList<String>) data.getSerializable("currentPacks");
                for (String current : packs) addNotification(current, 0, null);
                break;
            }
            case 10003:
                remind();
                break;
            case 10004:
            case 10009:
                removed(data.getString("pack"));
                break;
            case 10005:
            case 10006:
                addNotification(data.getString("pack"), data.getInt("iconId"), data.getString("title"));
                break;
            case 10007:
            // the fingerprint sensor was touched
            case 10010:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The reminder was posted again: as the wallpaper does, Ma asks Nli to snooze it until this
     * lighting is over plus the reminder time, or to clear it for a package left out of reminders.
     */
    public void remind() {
        if (!preview) remind(this, pack, lighting.time);
    }

    /** Also the AOD lighting's (lock.as) answer to its reminder. */
    public static void remind(Context context, String pack, int time) {
        Prefs.PrefsReader reader = Prefs.getReader(context);
        boolean exclude = reader.getBoolean(pack + "_excludeFromReminder", false);
        int reminderTime = reader.getInt("reminderTime", 5) * 1000;
        reader.release();
        if (exclude) {
            App.getInstance().notifyNli(10003);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("remindAfter", time * 1000 + reminderTime);
            App.getInstance().notifyNli(10004, bundle);
        }
    }

    /**
     * One line per package: the icon of its notification (else the app's) and its title.
     */
    public void addNotification(String pack, int iconId, String title) {
        TextView row = notiList.findViewWithTag(pack);
        if (row == null) {
            row = new TextView(this);
            row.setTag(pack);
            row.setTextColor(Color.WHITE);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            notiList.addView(row);
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        row.setCompoundDrawablePadding(size / 2);
        try {
            Drawable icon = iconId != 0
                    ? getPackageManager().getResourcesForApplication(pack).getDrawable(iconId, null)
                    : getPackageManager().getApplicationIcon(pack);
            icon.setBounds(0, 0, size, size);
            row.setCompoundDrawables(icon, null, null, null);
        } catch (Exception ignored) {
        }
        if (title != null) row.setText(title);
    }

    /**
     * A package's notifications are gone: its line goes, and the screen closes when it was
     * lighting for that package.
     */
    public void removed(String pack) {
        View row = notiList.findViewWithTag(pack);
        if (row != null) notiList.removeView(row);
        if (this.pack.equals(pack)) finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        App.appLightingResumed();
        App app = App.getInstance();
        app.notifyNli(10001);
        Bundle packs = new Bundle();
        packs.putBoolean("getCurrentPacks", true);
        app.notifyNli(10007, packs);
        Bundle current = new Bundle();
        current.putBoolean("getcurrent", true);
        app.notifyNli(10007, current);
        if (fingerprintHelper != null) fingerprintHelper.startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        App.appLightingPaused();
        App.getInstance().notifyNli(10002);
        if (fingerprintHelper != null) fingerprintHelper.stopListening();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        lighting.dismiss();
        App.getInstance().setHandler(5, null);
        super.onDestroy();
    }
}

/*
 * Draws the current time, and optionally a short date on a second line, as large centered text in
 * one bundled typeface, styled from the shared clock preferences. Each constructor sets the mode,
 * size and font fields and then calls setUp, which reads the preferences, builds the
 * SimpleDateFormat and paints the first text. While the view is attached outside a preview, a
 * receiver for minute ticks and time-zone changes calls updateText, which formats the time and
 * passes it to buildSpannable for styling. The background image is loaded in onSizeChanged once a
 * width is known, and it is dropped on detach so that a later attach loads it again.
 */
package com.zenravia.aoe.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import app.lottie.wallpaper.Prefs;
import app.thumbnail.ThumbnailLoader;

import com.zenravia.aoe.ui.Ct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RemoteViews.RemoteView
public class BigTextClock extends AppCompatTextView {
    public ThumbnailLoader backgroundHelper;
    public Typeface font;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; the receiver redraws only
     * while it is true, and it keeps attach and detach from registering or unregistering the
     * receiver twice.
     */
    public boolean attached;
    public int width;
    public int height;
    /**
     * Size in sp for setTextSize; a preview context caps it at 18.
     */
    public float textSize;
    /**
     * The value breakAll makes updateText put the hours and the minutes on separate lines; any
     * other value keeps them on one line.
     */
    public String mode;
    public boolean showDate;
    /**
     * Stays null until onSizeChanged loads it, and is reset to null on detach so that the next
     * size change loads it again.
     */
    public BitmapDrawable background;
    /**
     * Date size in tenths of the time size, so the default 2 gives a RelativeSizeSpan of 0.2.
     */
    public int dateSize;
    public Context context;
    public PowerManager.WakeLock wakeLock;
    public SimpleDateFormat dateFormat;
    public boolean breakAll;
    public String secondaryColor;
    public boolean removeZero;
    /**
     * True for a Ct context; a preview never registers the tick receiver and never shows the
     * background image.
     */
    public boolean inPreview;
    public boolean showImage;
    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A zone change moves the formatter to the new zone before the text is redrawn.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) && isAttached(BigTextClock.this)) {
                dateFormat.setTimeZone(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
                onTimeTick(BigTextClock.this);
            }
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                if (getWakeLock(BigTextClock.this) != null) {
                    // The 200 ms timeout ends the hold without an explicit release call.
                    getWakeLock(BigTextClock.this).acquire(200);
                }
                if (isAttached(BigTextClock.this)) {
                    onTimeTick(BigTextClock.this);
                }
            }
        }
    };

    /**
     * Builds a clock in code; txtSize is in tenths of an sp, so 260 becomes 26.
     */
    public BigTextClock(Context c, String breakMode, int txtSize) {
        super(c);
        context = c;
        mode = breakMode;
        textSize = txtSize / 10f;
        font = Typeface.createFromAsset(c.getAssets(), "fonts/BebasNeueBook.ttf");
        // setUp reads mode, textSize, font and context, so all four are assigned before it runs.
        setUp();
    }

    public BigTextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.context = context;
        mode = "breakDate";
        // The layout's text size, in the sp that setUp applies.
        textSize = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeueBook.ttf");
        setUp();
    }

    /**
     * Static accessors that the anonymous receiver uses to reach this clock's state.
     */
    public static PowerManager.WakeLock getWakeLock(BigTextClock clock) {
        return clock.wakeLock;
    }

    public static boolean isAttached(BigTextClock clock) {
        return clock.attached;
    }

    public static void onTimeTick(BigTextClock clock) {
        clock.updateText();
    }

    /**
     * Reads every clock preference, configures the TextView and the formatter, and paints the
     * first text; it runs only from the constructors.
     */
    private void setUp() {
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "aoee:aoeclock");
        // Without reference counting, one release ends the hold however many acquires came before
        // it.
        wakeLock.setReferenceCounted(false);

        String primaryColor = Prefs.getReader(context).getString("clockPrimaryColor", "#ffffff");
        secondaryColor = Prefs.getReader(context).getString("clockSecondaryColor", "#8a8a8a");
        String clockSystem = Prefs.getReader(context).getString("clocksys", "12");
        String lang = Prefs.getReader(context).getString("clockLang", "en");
        showDate = Prefs.getReader(context).getBoolean("isclockDate", true);
        showImage = Prefs.getReader(context).getBoolean("isclockImage", false);
        dateSize = Prefs.getReader(context).getInt("dateSize", 2);
        removeZero = Prefs.getReader(context).getBoolean("removeZero", false);
        // With a Ct context the clock only sets inPreview and caps the size at 18, in the sp that
        // setTextSize takes.
        if (context instanceof Ct) {
            inPreview = true;
            int previewMaxSize = 18;
            if (textSize > previewMaxSize) textSize = previewMaxSize;
        }
        setTextColor(Color.parseColor(primaryColor));
        setTypeface(font);
        setIncludeFontPadding(false);
        setLineSpacing(0, .85f);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        setAllCaps(false);

        Locale locale = Locale.getDefault();
        // Only the value en forces English day and month names; any other value uses the device
        // locale.
        if (lang.equals("en")) {
            locale = Locale.ENGLISH;
        }

        // The value 12 selects the 01–12 hour field; any other value gives 00–23.
        String hourPattern = (clockSystem.equals("12")) ? "hh" : "HH";
        if (showDate) {
            // With the date, the text is hh:mm, a newline and then the date, for example
            // 09:45\nMon 3 Jun; buildSpannable relies on the date part starting at index 5.
            dateFormat = new SimpleDateFormat(hourPattern + ":mm\nEEE d MMM", locale);
        } else {
            dateFormat = new SimpleDateFormat(hourPattern + ":mm", locale);
        }

        // Read once here, so a later change to mode has no effect.
        breakAll = mode.equals("breakAll");

        // The one-argument setTextSize takes textSize as sp.
        setTextSize(textSize);
        updateText();

        // The image itself is requested in onSizeChanged, once the view has a size.
        int scaleType = Prefs.getReader(context).getInt("scaleType", 0);
        String imageUri = Prefs.getReader(context).getString("clockBackgroundImage", "0");
        backgroundHelper = new ThumbnailLoader(getContext(), scaleType, imageUri);
    }

    /**
     * Resets the displayed size to 26 sp and leaves the textSize field unchanged.
     */
    public void setDefaultTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so calls are paired with
     * registerTimeReceiver, as in attach and detach.
     */
    public final void unregisterTimeReceiver() {
        getContext().unregisterReceiver(timeTickReceiver);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            if (!inPreview) {
                registerTimeReceiver();
            }
            // Refreshes at once, because the text may have gone stale while the view was detached.
            updateText();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (attached) {
            if (!inPreview) {
                unregisterTimeReceiver();
            }
            attached = false;
            // Dropping the drawable lets onSizeChanged load a new one after the next attach.
            background = null;
        }
        super.onDetachedFromWindow();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Runs only when there is a width and no drawable is held, so later size changes do not
        // reload the image while one is held.
        if (w > 0 && background == null) {
            if (!inPreview && showImage) background = backgroundHelper.loadDrawable(w, h);
            else background = null;
            setBackground(background);
        }
    }


    /**
     * Styles text that includes the date: from index 5, just after hh:mm, to the end, the text is
     * drawn at dateSize/10 of the time's size, in the secondary colour and in bold. With dateSize
     * 2 and 09:45\nMon 3 Jun, the newline and Mon 3 Jun are drawn at 0.2 of the size of 09:45.
     */
    public Spannable buildSpannable(String text) {
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        // align 12:00 in center of text-view
        s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        s.setSpan(new RelativeSizeSpan(dateSize / 10f),
                5, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        s.setSpan(new ForegroundColorSpan(Color.parseColor(secondaryColor)),
                5, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        s.setSpan(new StyleSpan(Typeface.BOLD),
                5, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The zero is deleted after the spans are set, so they shift left with the text: 09:45
        // becomes 9:45 and the date still begins right after the minutes.
        if (removeZero && s.charAt(0) == '0') {
            s.delete(0, 1);
        }

        return s;
    }

    public final void updateText() {
        String text = dateFormat.format(new Date());
        // Replacing the colon with a newline keeps the length, so 09:45 becomes 09\n45 and index 5
        // still marks where the date begins.
        if (breakAll) {
            text = text.replace(":", "\n");
        }

        // Only text with the date is styled; the time alone gets only the leading-zero removal.
        if (showDate) {
            setText(buildSpannable(text));
        } else {
            SpannableStringBuilder clock = new SpannableStringBuilder(text);
            if (removeZero && clock.charAt(0) == '0') {
                clock.delete(0, 1);
            }
            setText(clock);
        }
    }

    public final void registerTimeReceiver() {
        IntentFilter timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Android 13 and later take the export flag as an extra argument; both branches deliver
        // broadcasts on the view's handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(timeTickReceiver, timeTickFilter, null, getHandler(), Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(timeTickReceiver, timeTickFilter, null, getHandler());
        }
    }

}

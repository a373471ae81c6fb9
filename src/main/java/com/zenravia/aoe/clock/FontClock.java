/*
 * Shows the current time, and optionally a short date below it, as centered text in a typeface
 * loaded by file name from the bundled clock fonts, styled from the shared clock preferences. The
 * constructors set the font, name and size fields and then call setUp, which reads the
 * preferences, builds the formatter and paints the first text. While the view is attached outside
 * a preview, a receiver for minute ticks and time-zone changes calls updateText, which formats the
 * time and, when the date is shown, passes it to buildSpannable for size and colour. The
 * background image waits for onSizeChanged and is dropped on detach.
 */
package com.zenravia.aoe.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
public class FontClock extends AppCompatTextView {
    public boolean showDate;
    public ThumbnailLoader backgroundHelper;
    public boolean attached;
    public int width;
    public int height;
    public float textSize;
    /**
     * Asset file name under fonts/clock; a name containing digital_ gets wider line spacing, and a
     * name containing _mono puts the hours and the minutes on separate lines.
     */
    public String fontName;
    /**
     * When true, updateText replaces the colon with a newline.
     */
    public boolean monospaced;
    /**
     * Null when no asset was loaded.
     */
    public Typeface font;
    public Drawable background;
    public Context context;
    public PowerManager.WakeLock wakeLock;
    public SimpleDateFormat dateFormat;
    public String secondaryColor;
    /**
     * Date size in tenths of the time size; the default 2 gives 0.2.
     */
    public int dateSize;
    public boolean removeZero;
    /**
     * True for a Ct context: the clock then shows no background image and registers no tick
     * receiver.
     */
    public boolean inPreview;
    public boolean showImage;
    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A zone change moves the formatter to the new zone before the text is redrawn.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) && isAttached(FontClock.this)) {
                dateFormat.setTimeZone(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
                onTimeTick(FontClock.this);
            }
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                if (getWakeLock(FontClock.this) != null) {
                    // The 400 ms timeout ends the hold without a release call.
                    getWakeLock(FontClock.this).acquire(400);
                }
                if (isAttached(FontClock.this)) {
                    onTimeTick(FontClock.this);
                }
            }
        }
    };

    /**
     * Builds a clock in code from a font file name and a size in tenths of an sp, so 300 becomes
     * 30.
     */
    public FontClock(Context c, String font, int txtSize) {
        super(c);
        context = c;
        textSize = txtSize / 10f;
        fontName = font;

        try {
            this.font = Typeface.createFromAsset(c.getAssets(), "fonts/clock/" + font);
        } catch (Exception ignore) {
            // a missing font asset leaves the default typeface
        }
        // Set before setUp, whose first updateText call reads it.
        monospaced = font.contains("_mono");
        setUp();
    }

    public FontClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.context = context;
        // No font file is named, so the default typeface is kept.
        fontName = "";
        // The layout's text size, in the sp that setUp applies.
        textSize = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        setUp();
    }

    /**
     * Static accessors that the anonymous receiver uses to reach this clock's state.
     */
    public static PowerManager.WakeLock getWakeLock(FontClock clock) {
        return clock.wakeLock;
    }

    public static boolean isAttached(FontClock clock) {
        return clock.attached;
    }

    public static void onTimeTick(FontClock clock) {
        clock.updateText();
    }

    /**
     * Reads every clock preference, creates the wake lock, configures the TextView and the
     * formatter, and paints the first text; it needs context, textSize and fontName to be set
     * first.
     */
    private void setUp() {
        String primaryColor = Prefs.getReader(context).getString("clockPrimaryColor", "#ffffff");
        secondaryColor = Prefs.getReader(context).getString("clockSecondaryColor", "#8a8a8a");
        showDate = Prefs.getReader(context).getBoolean("isclockDate", true);
        String lang = Prefs.getReader(context).getString("clockLang", "en");
        String clockSystem = Prefs.getReader(context).getString("clocksys", "12");
        showImage = Prefs.getReader(context).getBoolean("isclockImage", false);
        dateSize = Prefs.getReader(context).getInt("dateSize", 2);
        removeZero = Prefs.getReader(context).getBoolean("removeZero", false);
        // With a Ct context the clock sets inPreview and caps the size at 18, in the sp that
        // setTextSize takes.
        if (context instanceof Ct) {
            inPreview = true;
            int previewMaxSize = 18;
            if (textSize > previewMaxSize) textSize = previewMaxSize;
        }

        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "aoee:aoeclock");
        // Without reference counting, one release ends the hold however many acquires came before
        // it.
        wakeLock.setReferenceCounted(false);
        setTextColor(Color.parseColor(primaryColor));

        setTypeface(font);

        // Both branches drop the font padding; only the line spacing differs, 1.1 for digital_
        // fonts and 0.85 for the others.
        if (!fontName.contains("digital_")) {
            setIncludeFontPadding(false);
            setLineSpacing(0, .85f);
        } else {
            setIncludeFontPadding(false);
            setLineSpacing(0, 1.1f);
        }

        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);

        Locale locale = Locale.getDefault();
        if (lang.equals("en")) {
            locale = Locale.ENGLISH;
        }

        // The value 12 selects the 01–12 hour field; any other value gives 00–23.
        String hourPattern = (clockSystem.equals("12")) ? "hh" : "HH";
        if (showDate) {
            // With the date, the text reads like 09:45\nMon 3 Jun, and buildSpannable expects the
            // date part to begin at index 5.
            dateFormat = new SimpleDateFormat(hourPattern + ":mm\nEEE d MMM", locale);
        } else {
            dateFormat = new SimpleDateFormat(hourPattern + ":mm", locale);
        }

        // The one-argument setTextSize takes textSize as sp.
        setTextSize(textSize);
        updateText();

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
     * registration by the attached flag.
     */
    private void unregisterTimeReceiver() {
        getContext().unregisterReceiver(timeTickReceiver);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag keeps a repeated attach from registering the receiver twice.
        if (!attached) {
            attached = true;
            if (!inPreview) {
                registerTimeReceiver();
            }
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
        // Runs only when there is a width and no drawable is held; outside that case the current
        // background is left in place.
        if (w > 0 && background == null) {
            if (!inPreview && showImage) background = backgroundHelper.loadDrawable(w, h);
            else background = null;
            setBackground(background);
        }
    }

    /**
     * From index 5, just after hh:mm, to the end, the text is drawn at dateSize/10 of the time's
     * size and in the secondary colour; unlike the bold variant, there is no weight or alignment
     * span.
     */
    public Spannable buildSpannable(String text) {
        SpannableStringBuilder s = new SpannableStringBuilder(text);

        s.setSpan(new RelativeSizeSpan(dateSize / 10f),
                5, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        s.setSpan(new ForegroundColorSpan(Color.parseColor(secondaryColor)),
                5, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The spans move left with the deleted zero, so 09:45 becomes 9:45 and the date keeps its
        // styling.
        if (removeZero && s.charAt(0) == '0') {
            s.delete(0, 1);
        }

        return s;
    }

    private void updateText() {
        String text = dateFormat.format(new Date());
        // The length is kept, so 09:45 becomes 09\n45 and index 5 still marks where the date
        // begins.
        if (monospaced) {
            text = text.replace(":", "\n");
        }

        if (showDate) {
            // Text with the date is trimmed before styling; the time-only branch below is not
            // trimmed.
            setText(buildSpannable(text.trim()));
        } else {
            SpannableStringBuilder s = new SpannableStringBuilder(text);
            if (removeZero && s.charAt(0) == '0') {
                s.delete(0, 1);
            }
            setText(s);
        }
    }

    private void registerTimeReceiver() {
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

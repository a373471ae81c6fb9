package com.zenravia.aoe.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import app.lottie.wallpaper.Prefs;
import app.thumbnail.ThumbnailLoader;

import com.zenravia.aoe.ui.Ct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Clock view showing the time in a font from the fonts folder, filled or drawn as an outline, at
 * the largest size that fits the view. It redraws on each minute tick while attached.
 */
@RemoteViews.RemoteView
public class GroovyClock extends AppCompatTextView {
    public Context context;
    public Typeface font;
    public boolean outline;
    public float textSize;
    public boolean attached;
    public boolean inPreview;
    public boolean showDate;
    public boolean showImage;
    public boolean removeZero;
    public int dateSize;
    public String secondaryColor;
    public SimpleDateFormat dateFormat;
    public Drawable background;
    public ThumbnailLoader backgroundHelper;

    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A zone change moves the formatter to the new zone before the text is redrawn.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) && attached) {
                dateFormat.setTimeZone(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
                updateText();
            }
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) && attached) {
                updateText();
            }
        }
    };

    public GroovyClock(Context c, String fontName, boolean outline, int txtSize) {
        this(c, loadFont(c, fontName), outline, txtSize);
    }

    GroovyClock(Context c, Typeface font, boolean outline, int txtSize) {
        super(c);
        context = c;
        this.font = font;
        this.outline = outline;
        // The size arrives scaled by ten, e.g. 500 becomes 50.
        textSize = txtSize / 10f;
        setUp();
    }

    static Typeface loadFont(Context c, String fontName) {
        try {
            return Typeface.createFromAsset(c.getAssets(), "fonts/" + fontName);
        } catch (Exception ignore) {
            // a missing font asset leaves the default typeface
            return null;
        }
    }

    private void setUp() {
        String primaryColor = Prefs.getReader(context).getString("clockPrimaryColor", "#ffffff");
        secondaryColor = Prefs.getReader(context).getString("clockSecondaryColor", "#8a8a8a");
        showDate = Prefs.getReader(context).getBoolean("isclockDate", true);
        String lang = Prefs.getReader(context).getString("clockLang", "en");
        String clockSystem = Prefs.getReader(context).getString("clocksys", "12");
        showImage = Prefs.getReader(context).getBoolean("isclockImage", false);
        dateSize = Prefs.getReader(context).getInt("dateSize", 2);
        removeZero = Prefs.getReader(context).getBoolean("removeZero", false);
        // With a Ct context the clock is a preview: no tick receiver, no image, at most 18 dp.
        if (context instanceof Ct) {
            inPreview = true;
            int previewMaxSize = 18;
            if (textSize > previewMaxSize) textSize = previewMaxSize;
        }

        setTextColor(Color.parseColor(primaryColor));
        setTypeface(font);
        if (outline) {
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        }
        setIncludeFontPadding(false);
        setLineSpacing(0, .85f);
        setGravity(Gravity.CENTER);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);

        Locale locale = lang.equals("en") ? Locale.ENGLISH : Locale.getDefault();
        // Both patterns give a two digit hour, so the date starts at index 5.
        String hourPattern = (clockSystem.equals("12")) ? "hh" : "HH";
        dateFormat = new SimpleDateFormat(hourPattern + (showDate ? ":mm\nEEE d MMM" : ":mm"), locale);

        setTextSize(textSize);
        updateText();

        int scaleType = Prefs.getReader(context).getInt("scaleType", 0);
        String imageUri = Prefs.getReader(context).getString("clockBackgroundImage", "0");
        backgroundHelper = new ThumbnailLoader(getContext(), scaleType, imageUri);
    }

    /**
     * Fits the time to a w by h area: the size at which "00:00" spans nine tenths of the width,
     * kept within the height and never above the chosen size. A zero size keeps the current one.
     */
    public void updateTextSize(int w, int h) {
        if (w <= 0 || h <= 0) return;
        Paint measure = new Paint(getPaint());
        measure.setTextSize(100);
        float fitWidth = 100 * w * .9f / measure.measureText("00:00");
        float fitHeight = h / (showDate ? 1 + dateSize / 10f : 1f) / 1.2f;
        float chosen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(chosen, Math.min(fitWidth, fitHeight)));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            if (!inPreview) {
                IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
                timeTickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getContext().registerReceiver(timeTickReceiver, timeTickFilter, null, getHandler(), Context.RECEIVER_EXPORTED);
                } else {
                    getContext().registerReceiver(timeTickReceiver, timeTickFilter, null, getHandler());
                }
            }
            updateText();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (attached) {
            if (!inPreview) {
                getContext().unregisterReceiver(timeTickReceiver);
            }
            attached = false;
            background = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) updateTextSize(w, h);
        // The image loads at the first nonzero width, as in the other clocks.
        if (w > 0 && background == null) {
            if (!inPreview && showImage) background = backgroundHelper.loadDrawable(w, h);
            setBackground(background);
        }
    }

    private void updateText() {
        SpannableStringBuilder s = new SpannableStringBuilder(dateFormat.format(new Date()));
        if (showDate) {
            s.setSpan(new RelativeSizeSpan(dateSize / 10f), 5, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor(secondaryColor)), 5, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (removeZero && s.charAt(0) == '0') {
            s.delete(0, 1);
        }
        setText(s);
    }
}

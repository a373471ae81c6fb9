/*
 * Shows the current time as hours and minutes in a text view, with colors, language, leading-zero
 * removal and a background image read from Prefs when the view is built. loadSettings builds the
 * SimpleDateFormat and a ThumbnailLoader. On attach the view registers a receiver that redraws the
 * text on each minute tick and zone change, and it unregisters that receiver on detach. In 12-hour
 * mode buildStyledText shrinks and recolors the AM/PM suffix. The background image is loaded on
 * the first size change with a non-zero width.
 */
package com.zenravia.aoe.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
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

/**
 * Text clock showing hours and minutes, optionally with a smaller,
 * differently colored AM/PM suffix and a scaled background image.
 */
@RemoteViews.RemoteView
public class MaterialTextClock  extends AppCompatTextView
{
    public Context context;
    public float textScale;
    public String format;
    public SimpleDateFormat dateFormat;
    public boolean use12Hour;
    public Drawable backgroundDrawable;
    public int width;
    public int height;
    public boolean attached;
    public String secondaryColor;
    public ThumbnailLoader backgroundScaler;
    public boolean removeLeadingZero;
    public boolean inPreview;
    public boolean hasClockImage;

    /**
     * In this constructor the caller's format decides between 12-hour and 24-hour mode, and only
     * this path sets a hardware layer.
     */
    public MaterialTextClock(Context context,String format) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.context=context;
        this.format=format;
        loadSettings();
    }


    public MaterialTextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout inflation comes through here and always starts in 24-hour mode until setFormat is
     * called.
     */
    public MaterialTextClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        format = "24";
        loadSettings();
    }
    private void loadSettings(){
        // Settings are read once here, so later Prefs changes reach an existing view only for
        // format and scale, through setFormat and setSize.
        String primary=Prefs.getReader(context).getString("clockPrimaryColor","#ffffff");
        secondaryColor=Prefs.getReader(context).getString("clockSecondaryColor","#8a8a8a");
        String lang=Prefs.getReader(context).getString("clockLang","en");
        hasClockImage=Prefs.getReader(context).getBoolean("isclockImage",false);
        removeLeadingZero=Prefs.getReader(context).getBoolean("removeZero",false);

        // A Ct context marks a preview, which skips broadcast registration and the background
        // image.
        if(context instanceof Ct)
            inPreview=true;
        setTextColor(Color.parseColor(primary));
        textScale =.5f;
        // Any clockLang other than "en" keeps the device default locale, which also decides the
        // AM/PM text.
        Locale locale= Locale.getDefault();
        if(lang.equals("en"))
            locale=Locale.ENGLISH;
        String FORMAT_12="12";
        // Only the exact string "12" selects 12-hour mode, and any other value gives 24-hour
        // "HH:mm". The format must be set before this runs, because the attribute-set constructors
        // take none from the layout and so set "24".
        use12Hour = format.equals(FORMAT_12);
        if(use12Hour)
            dateFormat=new SimpleDateFormat("hh:mm a", locale);
        else
            dateFormat=new SimpleDateFormat("HH:mm", locale);
        updateText();
        // The loader keeps the scale type and file name, and the image itself is loaded later in
        // onSizeChanged, once the size is known.
        int scaleType=Prefs.getReader(context).getInt("scaleType",0);
        String clockBgFile=Prefs.getReader(context).getString("clockBackgroundImage","0");
        backgroundScaler=new ThumbnailLoader(getContext(),scaleType,clockBgFile);
    }
    /**
     * Only 12-hour text goes through buildStyledText, so suffix styling and leading-zero removal
     * apply only in that mode.
     */
    private void updateText() {
        final Date now = new Date();

        if (use12Hour) {
            setText(buildStyledText(dateFormat.format(now)));
        } else {
            setText(dateFormat.format(now));
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The attached flag keeps a repeated attach from registering the receiver twice, and the
        // text is refreshed at once so it does not wait for the next minute tick.
        if(!attached)
        {
            attached=true;
            if(!inPreview)
                registerTimeTick();
            updateText();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering mirrors the preview check in onAttachedToWindow, since a preview never
        // registered. Clearing backgroundDrawable makes the next size change load the image again.
        if(attached)
        {
            if(!inPreview)
                unregisterTimeTick();
            backgroundDrawable=null;
            attached=false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Broadcasts are delivered on the view's handler, and the attached checks drop any that arrive
     * after detach.
     */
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
    private void registerTimeTick()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // From API 33 the receiver is registered with an explicit RECEIVER_EXPORTED flag, and
        // older versions take no such argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getContext().registerReceiver(timeTickReceiver, filter, null, getHandler(),
                    Context.RECEIVER_EXPORTED);
        else
            getContext().registerReceiver(timeTickReceiver, filter, null, getHandler());
    }
    private void unregisterTimeTick(){
        getContext().unregisterReceiver(timeTickReceiver);
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        height=h;
        // A zero width skips loading. The image is loaded only while none is held, so later
        // resizes keep the first drawable, which was scaled to that first w and h.
        if(w>0)
        {
            if(backgroundDrawable==null)
            {
                if(inPreview||!hasClockImage)
                    backgroundDrawable=null;
                else
                    backgroundDrawable=backgroundScaler.loadDrawable(w,h);
                setBackground(backgroundDrawable);
            }
        }
    }

      /**
       * The pattern is switched in place, so the formatter keeps its locale and any zone set by a
       * zone-change broadcast. "12" gives "hh:mm a" and anything else gives "HH:mm".
       */
      public void setFormat(String format) {
          this.format = format;
          use12Hour = format.equals("12");
          dateFormat.applyPattern(use12Hour ? "hh:mm a" : "HH:mm");
          updateText();
      }
    /**
     * The new scale applies to the AM/PM suffix when the text is rebuilt, and 24-hour text has no
     * span, so it shows no change.
     */
    public  void setSize(Float size) {
          this.textScale = size;
        updateText();
    }
    /**
     * Index 5 is the end of the fixed-width "hh:mm" part, so for "09:30 PM" both spans cover "
     * PM", which with textScale 0.5 is drawn at half size in secondaryColor. The zero is deleted
     * after the spans are set, and the builder shifts them, so "9:30 PM" keeps the styled " PM".
     */
    public Spannable buildStyledText(String time)
{
    SpannableStringBuilder ssb = new SpannableStringBuilder(time);

ssb.setSpan(
        new RelativeSizeSpan(textScale), 5,time.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
);
    ssb.setSpan(
            new ForegroundColorSpan(Color.parseColor(secondaryColor)), 5,time.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
    );
 if(removeLeadingZero&& ssb.charAt(0)=='0')
     ssb.delete(0,1);
    return ssb;
}
}

/*
 * Draws a circular progress clock. The layers are an optional rounded background image under a
 * translucent black disc, the time as H:MM with an AM/PM label above, an optional yyyy-MM-dd date
 * below, and two rings. Each ring is a full track in the secondary color overlaid by a progress
 * arc in the primary color. loadSettings reads the colors and options; onMeasure keeps the view
 * square and no wider than the dots bar's intrinsic width, and onSizeChanged loads the background
 * and refits the rings. Outside preview, a receiver registered on attach calls updateTime on each
 * tick or zone change, which stores minuteProgress and amPmIndex for drawing, and then redraws.
 */
package com.zenravia.aoe.clock;

import app.thumbnail.ThumbnailLoader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenravia.aoe.R;
import com.zenravia.aoe.ui.Ct;

import app.lottie.wallpaper.Prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ProgressTextClock extends View {

    public Paint textPaint, minuteArcPaint, hourArcPaint, faceCirclePaint;
    public Calendar calendar;
    public float minuteProgress;
    public boolean timeDirty, pendingUpdate, isPreview;
    public int viewWidth, viewHeight;
    public int drawableWidth;

    public boolean removeZero, showDate, showImage;
    public Drawable backgroundDrawable;
    /**
     * The colors are hex strings passed to Color.parseColor on every draw, so a stored value it
     * cannot parse throws while drawing.
     */
    public String primaryColor, secondaryColor, clockSystem;
    public Locale locale;
    public RectF minuteArcBounds, hourArcBounds;
    /**
     * Calendar.AM (0) or Calendar.PM (1), as captured by the last updateTime; drawTime maps it to
     * the label.
     */
    public int amPmIndex;
    public Context context;

    public ThumbnailLoader backgroundProvider;

    public boolean receiverRegistered;

    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiverRegistered) {
                // handle timezone change 
                if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    // The extra carries the new zone id, and a fresh Calendar in that zone
                    // replaces the old one before updateTime reads it.
                    String timeZone = intent.getStringExtra("time-zone");
                    calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                }

                // Outside preview every broadcast refreshes and redraws; in preview only the first
                // does, since nothing here clears pendingUpdate.
                if (!pendingUpdate || !isPreview) {
                    pendingUpdate = true;
                    updateTime();
                    invalidate();
                }
            }
        }
    };

    /**
     * Every constructor stores the context and loads settings, so the paints and colors are never
     * null.
     */
    public ProgressTextClock(Context context) {
        super(context);
        // Only this constructor sets a hardware layer; the two XML constructors keep the default
        // layer type.
        setLayerType(LAYER_TYPE_HARDWARE, null);
         this.context = context;
        loadSettings();
    }

    public ProgressTextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadSettings();
    }
 

    /**
     * Draws the full 360-degree track first, so the primary arc paints over it. That arc starts at
     * the top and sweeps 30 degrees per hour: 4 o'clock gives 120 degrees and 12 o'clock a full
     * ring. The hour comes from the current Date, not from calendar.
     */
    public final void drawHourArc(Canvas canvas) {

        //hour track
        hourArcPaint.setColor(Color.parseColor(secondaryColor));
        // hourArcBounds is the inner 25 px inset here, so the hour ring sits inside the minute
        // ring.
        canvas.drawArc(hourArcBounds, -90, 360, false, hourArcPaint);

        //hour progress
        hourArcPaint.setColor(Color.parseColor(primaryColor));
        @SuppressLint("SimpleDateFormat") String formattedH = new SimpleDateFormat("hh", Locale.ENGLISH).format(new Date());
        float hourSweep =  Float.valueOf(formattedH) * 30f;
        canvas.drawArc(hourArcBounds, -90, hourSweep, false, hourArcPaint);
    }

    public final void drawMinuteArc(Canvas canvas) {
        // minute track
        minuteArcPaint.setColor(Color.parseColor(secondaryColor));
        canvas.drawArc(minuteArcBounds, -90, 360, false, minuteArcPaint);

        // minute progress
        minuteArcPaint.setColor(Color.parseColor(primaryColor));
        // Six degrees per minute: 45 minutes and 0 seconds give 270 degrees.
        float minuteSweep = minuteProgress*6f;
        canvas.drawArc(minuteArcBounds, -90, minuteSweep, false, minuteArcPaint);
    }

    public final void drawTime(Canvas canvas) {

        // A fifth of the shorter side: a 400 px view gives 80 px time text, with the AM/PM label
        // and date at about 26.7 px.
        float textSize = Math.min(viewWidth, viewHeight) / 5.0f;
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(0f);

        int centerX = canvas.getWidth() / 2;
        // Subtracting half of descent plus ascent centres the time's glyphs vertically on the
        // canvas middle.
        int baseline = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2f));

        textPaint.setColor(Color.parseColor(primaryColor));
        // The hour is formatted from calendar's stored instant, so it changes only when updateTime
        // runs; 12-hour mode applies only when clocksys is exactly "12".
        @SuppressLint("SimpleDateFormat") String formattedH = new SimpleDateFormat((clockSystem.equals("12") ? "hh" : "HH"), locale).format(calendar.getTime());
        if (removeZero && formattedH.charAt(0) == '0') {
            formattedH = formattedH.substring(1);
        }

        // Minutes come from the truncated minuteProgress, so they change only when updateTime
        // runs, as does the hour string.
        String mainTime = formattedH + ":" + String.format(locale,"%02d", (int)(minuteProgress));
        canvas.drawText(mainTime, centerX, baseline, textPaint);
        textPaint.setTextSize(textSize / 3.0f);
        textPaint.setColor(Color.parseColor(secondaryColor));
        String amPm = (amPmIndex == Calendar.PM) ? "PM" : "AM";
        // The label sits one full textSize above the time baseline and is drawn in both clock
        // systems.
        canvas.drawText(amPm, centerX, baseline - (int) (textSize), textPaint);
        if (showDate) {
            @SuppressLint("SimpleDateFormat") String formattedDate = new SimpleDateFormat("yyyy-MM-dd", locale).format(new Date());
            // The date is drawn in the small secondary style, half a textSize below the time
            // baseline.
            canvas.drawText(formattedDate, centerX, baseline + textSize / 2.0f, textPaint);
        }

    }

    /**
     * Reads every preference again on each call and rebuilds the paints, bounds and image loader
     * from the stored values.
     */
    public void loadSettings() {
        removeZero = Prefs.getReader(context).getBoolean("removeZero", false);
        showDate = Prefs.getReader(context).getBoolean("isclockDate", true);
        showImage = Prefs.getReader(context).getBoolean("isclockImage", false);
        int dimAlpha = Prefs.getReader(context).getInt("isclockDim", 0);
        String selectedLang = Prefs.getReader(context).getString("clockLang", "en");
        clockSystem = Prefs.getReader(context).getString("clocksys", "12");

        primaryColor = Prefs.getReader(context).getString("clockPrimaryColor", "#e68e12");
        secondaryColor = Prefs.getReader(context).getString("clockSecondaryColor", "#8a8a8a");


        // The dots bar is loaded only to read its intrinsic width for sizing; this view never
        // draws it.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.dotsbar);

        if (drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
        }

       // Until onSizeChanged replaces them, both rings are squares sized to that width: the hour
       // ring is inset 25 px and the minute ring 10 px.
       hourArcBounds = new RectF(25, 25, drawableWidth - 25, drawableWidth - 25);
             
       minuteArcBounds = new RectF(10, 10, drawableWidth - 10, drawableWidth - 10);



        // A Ct context marks the preview, in which no receiver is registered and no background
        // image is loaded.
        if (context instanceof Ct) {
            isPreview = true;
        }

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minuteArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        faceCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The dim level's two decimal digits become black's hex alpha byte: for example, 30 gives
        // #30000000, while 100 or more gives opaque #000000.
        String transparentOverlay = "#" + (dimAlpha < 100 ? String.format(Locale.ENGLISH,"%02d", dimAlpha) : "") + "000000";
        faceCirclePaint.setColor(Color.parseColor(transparentOverlay));

        // No color is set here, because the arc methods set one before every stroke.
        hourArcPaint.setStrokeWidth(6f);
        hourArcPaint.setAntiAlias(true);
        hourArcPaint.setStrokeCap(Paint.Cap.ROUND);
        hourArcPaint.setStyle(Paint.Style.STROKE);

        minuteArcPaint.setStrokeWidth(3f);
        minuteArcPaint.setAntiAlias(true);
        minuteArcPaint.setStrokeCap(Paint.Cap.ROUND);
        minuteArcPaint.setStyle(Paint.Style.STROKE);

        calendar = Calendar.getInstance();
        // Only "en" forces English; any other choice uses the device's default locale.
        locale = selectedLang.equals("en") ? Locale.ENGLISH : Locale.getDefault();
        
         
        int scaleType = Prefs.getReader(context).getInt("scaleType", 0);
        String imageUri = Prefs.getReader(context).getString("clockBackgroundImage", "0");

        backgroundProvider = new ThumbnailLoader(
                getContext(),
                scaleType,
                imageUri
        );
    }

    /**
     * At 14:45:30 this stores minuteProgress 45.5 and amPmIndex Calendar.PM.
     */
    public final void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        amPmIndex = calendar.get(Calendar.AM_PM);

        minuteProgress = minute + second / 60f; 

        timeDirty = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag is set even in preview so that detach still clears the background, but only a
        // non-preview view registers.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            if(!isPreview){
            // The overload that takes flags exists from API 33. Passing getHandler() delivers
            // onReceive on this view's handler thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33+
                 getContext().registerReceiver(timeTickReceiver, filter, null, getHandler(),Context.RECEIVER_EXPORTED);
            } else {
                getContext().registerReceiver(timeTickReceiver, filter, null, getHandler());
            } }
        }

        updateTime();
        // A reattach at the same size brings no onSizeChanged, so the background cleared on
        // detach is loaded again here.
        if (backgroundDrawable == null && getWidth() > 0)
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    } 

    @Override
    public void onDetachedFromWindow() {
        // Dropping the background here lets onAttachedToWindow load it again on the next attach.
        if (receiverRegistered) {
            if(!isPreview){
            getContext().unregisterReceiver(timeTickReceiver); 
            }
            backgroundDrawable = null;
            receiverRegistered = false;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (timeDirty) {
            timeDirty = false;
        }
        // The measured size drives the dim disc's centre and radius, and drawTime reads these
        // fields for the text scale.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
            // The dim disc has a radius of half the height and is drawn only over a loaded image.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewHeight / 2, faceCirclePaint);
        }



        // The rings are drawn after the text, so they paint over it wherever the two overlap.
        drawTime(canvas);
        drawHourArc(canvas);
        drawMinuteArc(canvas);


        canvas.save();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widthScale = 1;
        float heightScale = 1;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A limit smaller than the drawable shrinks the square: with drawableWidth 400 and a width
        // limit of 300, scale is 0.75 and the request is 300x300. Larger limits never enlarge it.
        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < drawableWidth) {
            widthScale = (float) widthSize / drawableWidth;
        }

        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < drawableWidth) {
            heightScale = (float) heightSize / drawableWidth;
        }

        float scale = Math.min(widthScale, heightScale);

        int measuredWidth = (int) (drawableWidth * scale);
        int measuredHeight = (int) (drawableWidth * scale);

        // resolveSize returns an EXACTLY spec's size in place of the request and caps the request
        // at an AT_MOST spec's size.
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        timeDirty = true;

        // The image loads once per attach, only for a sized, non-preview view with showImage on.
        // Later size changes keep the first drawable and its 10 px inset bounds.
        if (w > 0 && backgroundDrawable == null) {
            if (!isPreview && showImage) {
                backgroundDrawable = backgroundProvider.loadRoundedDrawable(w, h);

                if (backgroundDrawable != null) {
                    backgroundDrawable.setBounds(10, 10, viewWidth - 10, viewHeight - 10);
                }
            } else {
                backgroundDrawable = null;
            }
        }


        // The rings use the measured size: a 300x320 measure gives a side of 300, with the hour
        // ring spanning 25 to 275 and the minute ring 10 to 290.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
     
       hourArcBounds = new RectF(25, 25, size - 25, size - 25);
             
       minuteArcBounds = new RectF(10, 10, size - 10, size - 10);

          
    } 

}

/*
 * Draws a circular clock face with several layers: an optional rounded background image under a
 * translucent black disc, the hour in large text, smaller minutes and weekday beside it, gray hour
 * and minute arcs sweeping clockwise from the top, and a dots bar drawable on top. loadSettings
 * reads the preferences and builds the paints, initial bounds and image loader. onMeasure keeps
 * the view square and no larger than the dots bar's intrinsic width, and onSizeChanged loads the
 * background and refits every bound to the real size. Outside preview, a receiver registered on
 * attach handles time ticks and zone changes: it refreshes minuteProgress through updateTime and
 * redraws.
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

public class ProgressDotsTextClock extends View {

    public Paint textPaint, minuteArcPaint, hourArcPaint, faceCirclePaint;
    public Calendar calendar;
    /**
     * Minutes past the hour, with seconds as a fraction, from 0 to just under 60; only updateTime
     * sets it, and drawMinuteArc reads it.
     */
    public float minuteProgress;
    public boolean timeDirty, pendingUpdate, isPreview;
    public int viewWidth, viewHeight;
    /**
     * Intrinsic width of the dots bar; it stays 0 if the drawable is null, and onMeasure then
     * requests 0x0 unless the parent gives an exact size.
     */
    public int drawableWidth;

    public boolean removeZero, showDate, showImage;
    public boolean is12Hour;
    public Drawable backgroundDrawable,dotsBarDrawable;
    public String clockSystem;
    public Locale locale;
    public RectF hourArcBounds, minuteArcBounds;
    public Context context;

    public ThumbnailLoader backgroundProvider;

    /**
     * Set on attach and cleared on detach even in preview, where nothing is registered; onReceive
     * ignores broadcasts while it is false.
     */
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

                // Outside preview this runs on every broadcast; in preview it runs only until
                // pendingUpdate is first set, since nothing here clears the flag.
                if (!pendingUpdate || !isPreview) {
                    pendingUpdate = true;
                    updateTime();
                    invalidate();
                }
            }
        }
    };

    /**
     * Every constructor stores the context and loads settings, so the paints, bounds and the dots
     * drawable are set before onDraw.
     */
    public ProgressDotsTextClock(Context context) {
        super(context);
        // Only this constructor sets a hardware layer; the two XML constructors keep the default
        // layer type.
        setLayerType(LAYER_TYPE_HARDWARE, null);
         this.context = context;
        loadSettings();
    }

    public ProgressDotsTextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressDotsTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadSettings();
    }
 

    /**
     * Sweeps 30 degrees per hour of the 12-hour clock, clockwise from -90 (the top). At 3 o'clock
     * "03" gives 90 degrees, and at 12 "12" gives a full ring. The hour comes from the current
     * Date, not from calendar.
     */
    public final void drawHourArc(Canvas canvas) {

        //hour progress
        @SuppressLint("SimpleDateFormat") String formattedH = new SimpleDateFormat("hh", Locale.ENGLISH).format(new Date());
        float hourSweep =  Float.valueOf(formattedH) * 30f;
        canvas.drawArc(hourArcBounds, -90, hourSweep, false, hourArcPaint);
    }

    public final void drawMinuteArc(Canvas canvas) {
        // Six degrees per minute, so 15 minutes 30 seconds (15.5) sweeps 93 degrees from the top.
        float minuteSweep = minuteProgress*6f;
        canvas.drawArc(minuteArcBounds, -90, minuteSweep, false, minuteArcPaint);
    }

    public final void drawTime(Canvas canvas) {

        // Scales with the shorter side: a 400 px view gives textSize 100, so the hour is drawn at
        // 110 px and the minutes and weekday at 40 px.
        float textSize = Math.min(viewWidth, viewHeight) / 4.0f;
        textPaint.setTextSize(textSize+10);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(0f);
        textPaint.setColor(Color.WHITE);

        int centerX = canvas.getWidth() / 2;
        // Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
        // vertically on the canvas middle.
        int baseline = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2f));

        @SuppressLint("SimpleDateFormat") String formattedH = new SimpleDateFormat((is12Hour ? "hh" : "HH"), locale).format(new Date());

        // With removeZero, "09" is drawn as "9"; in 24-hour mode midnight's "00" becomes "0".
        if (removeZero && formattedH.charAt(0) == '0') {
            formattedH = formattedH.substring(1);
        }

        @SuppressLint("SimpleDateFormat") String formattedM = new SimpleDateFormat(":mm", locale).format(new Date());
        @SuppressLint("SimpleDateFormat") String formattedDay = new SimpleDateFormat("EEE", locale).format(new Date());

        
        // The hour sits left of centre by textSize/2.2. The minutes sit right of centre, raised by
        // textSize/2.1, and the weekday shares their x on the baseline below them.
        canvas.drawText(formattedH,centerX - textSize/2.2f, baseline, textPaint);
       

        textPaint.setTextSize(textSize / 2.5f);
         
        canvas.drawText(formattedM, centerX + textSize / 2.0f, baseline - (textSize)/2.1f, textPaint);
       if (showDate) {
            // The gray stays on textPaint after this draw, but the next drawTime resets the color
            // to white before drawing.
            textPaint.setColor(Color.parseColor("#8a8a8a"));
            canvas.drawText(formattedDay, centerX + textSize / 2.0f, baseline, textPaint);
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

        dotsBarDrawable = ContextCompat.getDrawable(context, R.drawable.dotsbar);
       if(dotsBarDrawable!=null){ 
            drawableWidth = dotsBarDrawable.getIntrinsicWidth();
        }

       // Until onSizeChanged replaces them, both rings are squares sized to the dots bar: the hour
       // ring is inset 25 px and the outer minute ring 10 px.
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

        // The dim level's two decimal digits become the hex alpha byte of black. For example, 50
        // gives #50000000 (alpha 0x50) and 5 gives #05000000, while 100 or more leaves no alpha,
        // giving opaque #000000.
        String transparentOverlay = "#" + (dimAlpha < 100 ? String.format(Locale.ENGLISH,"%02d", dimAlpha) : "") + "000000";
        faceCirclePaint.setColor(Color.parseColor(transparentOverlay));

        hourArcPaint.setColor(Color.parseColor("#8a8a8a"));
         hourArcPaint.setStrokeWidth(6f);
         hourArcPaint.setAntiAlias(true);
        hourArcPaint.setStrokeCap(Paint.Cap.ROUND);
       hourArcPaint.setStyle(Paint.Style.STROKE);

        minuteArcPaint.setColor(Color.parseColor("#8a8a8a"));
        minuteArcPaint.setStrokeWidth(3f);
        minuteArcPaint.setAntiAlias(true);
        minuteArcPaint.setStrokeCap(Paint.Cap.ROUND);
        minuteArcPaint.setStyle(Paint.Style.STROKE);

        calendar = Calendar.getInstance();
        // Only "en" forces English; any other choice uses the device's default locale.
        locale = selectedLang.equals("en") ? Locale.ENGLISH : Locale.getDefault();
        is12Hour = clockSystem.equals("12");
 
        int scaleType = Prefs.getReader(context).getInt("scaleType", 0);
        String imageUri = Prefs.getReader(context).getString("clockBackgroundImage", "0");

        backgroundProvider = new ThumbnailLoader(
                getContext(),
                scaleType,
                imageUri
        );
    }

    /**
     * Resets calendar to now in its own zone, so at 10:15:30 minuteProgress becomes 15.5.
     */
    public final void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);


        minuteProgress = minute + second / 60f; 

        timeDirty = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag is set even in preview so that detach still clears the background, but only a
        // non-preview view actually registers.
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
        super.onDetachedFromWindow();
        // Dropping the background here lets onAttachedToWindow load it again on the next attach.
        if (receiverRegistered) {
            if(!isPreview){
            getContext().unregisterReceiver(timeTickReceiver);
             }
            receiverRegistered = false;
            backgroundDrawable = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view's own width and height, as onSizeChanged stores them, so the dim circle stays
        // centred when the view is not square.
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (timeDirty) {
            timeDirty = false;
        }

        // The dim disc has a radius of half the height and is drawn only over a loaded image.
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewHeight / 2, faceCirclePaint);
        }
        // The call order sets the stacking: the text, then the two arcs, then the dots bar over
        // everything.
        drawTime(canvas);
        drawHourArc(canvas);
        drawMinuteArc(canvas);
        // The drawable comes from loadSettings, and its bounds are set in onSizeChanged.
        dotsBarDrawable.draw(canvas);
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
        if (dotsBarDrawable != null) {
            // The dots bar is inset 45 px, and its bottom edge is taken from the width, not the
            // height.
            dotsBarDrawable.setBounds(45, 45, viewWidth -45, viewWidth -50);
        }

        // Each ring is a square anchored at the top-left with side min(width, height). For a
        // 400x400 view, the hour ring spans 25 to 375 and the minute ring 10 to 390.
        int size = Math.min(viewWidth, viewHeight);
     
       hourArcBounds = new RectF(25, 25, size - 25, size - 25);
             
       minuteArcBounds = new RectF(10, 10, size - 10, size - 10);

          
    } 

}

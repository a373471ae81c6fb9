/*
 * Draws an analog clock from four themed drawables, with the hands rotated about the view's center
 * and a gradient arc that sweeps with the seconds. Two sources drive the time. A receiver for
 * minute ticks and zone changes calls updateAngles for the hour and minute positions, and
 * ClockTicker fires every second, sets secondAngle and invalidates when seconds are shown or the
 * minute has changed. initClock runs before measuring, since onMeasure sizes the view from the
 * face's intrinsic size. onSizeChanged then centers the drawables and rebuilds the arc, and onDraw
 * scales the canvas so the face fits the view.
 */
package com.zenravia.aoe.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenravia.aoe.ui.Ct;

import java.util.TimeZone;

public class ProgressAnalogClock extends View {
    public Context context;
    public String defaultColor="#ffffff";
    public String color;
        public String themeName;

    public int viewHeight;
    public int viewWidth;
    public Time time;
    public int faceHeight;
    public int faceWidth;
    public Drawable background;
    public Drawable hourHand;
    public Drawable minuteHand;
    public float minuteProgress;
    public float hourProgress;
    public Paint arcPaint;
    public RectF arcBounds;
    public boolean attached;
    public Drawable secondHand;
    /**
     * The ticker runs for 10 s with a tick every 1 s, and onFinish starts it again, so it ticks
     * every second until it is cancelled on detach.
     */
    public ClockTicker ticker=new ClockTicker(10_000,1_000);
    /**
     * This holds the minute last drawn by the ticker. It starts at 0, so the first tick in any
     * other minute triggers a redraw.
     */
    public int lastMinute;
    public boolean tickScheduled;
    public boolean refreshPending;
    public boolean inPreview;

    public boolean showSeconds=false;
    public float secondAngle=0;
    public String theme="sport";

    /**
     * Only this constructor sets a hardware layer, and the attribute-set constructors keep the
     * default layer type.
     */
    public ProgressAnalogClock(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.context = context;
        initClock();
    }

    public ProgressAnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This path calls initClock too, with the default theme; the layout's attributes are not
     * read.
     */
    public ProgressAnalogClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initClock();
    }

    /**
     * The sweep is secondAngle measured clockwise from -90°, which is 12 o'clock, so at 45 s the
     * sweep is 270° and ends at 9 o'clock. The arc is drawn in view pixels, before onDraw scales
     * the canvas.
     */
    public final void drawProgressArc(Canvas canvas) {
        float startAngle = -90f;
        float sweepAngle = secondAngle;

        canvas.drawArc(arcBounds, startAngle, sweepAngle , false, arcPaint);
    }
    /**
     * Drawables are looked up by name in the com.zenravia.aoe package, so the default "sport"
     * theme uses sport_bg, sport_hour, sport_min and sport_sec.
     */
    public void initClock() {
        themeName = theme;
        color=defaultColor;
        int bgID = getResources().getIdentifier(themeName + "_bg", "drawable", "com.zenravia.aoe");
        int hourID = getResources().getIdentifier(themeName + "_hour", "drawable", "com.zenravia.aoe");
        int minID = getResources().getIdentifier(themeName + "_min", "drawable", "com.zenravia.aoe");
        int secID = getResources().getIdentifier(themeName + "_sec", "drawable", "com.zenravia.aoe");
        background = ContextCompat.getDrawable(context,bgID);
        hourHand = ContextCompat.getDrawable(context,hourID);
        minuteHand = ContextCompat.getDrawable(context,minID);
        secondHand = ContextCompat.getDrawable(context,secID);


        time = new Time();


        // Progress arc inset by the padding within the view
        int padding = 20;
        // Before the first measure both measured sizes are 0, giving RectF(20, 20, -20, -20), and
        // onSizeChanged rebuilds the bounds from the measured size.
        int arcDiameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        arcBounds = new RectF(padding, padding, arcDiameter - padding, arcDiameter - padding);

         // onMeasure asks for the face's intrinsic size, so it has to be set here, before the
         // first measure pass.
         faceWidth = background.getIntrinsicWidth();
         faceHeight = background.getIntrinsicHeight();
         arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
         arcPaint.setColor(Color.parseColor("#ffffff"));
         arcPaint.setStrokeWidth(20f); // Set the stroke width of the arc
         arcPaint.setAntiAlias(true);
         arcPaint.setStrokeCap(Paint.Cap.BUTT);
         arcPaint.setStyle(Paint.Style.STROKE);
        // getHeight() is 0 at this point, so the gradient spans zero height.
        // onSizeChanged sets it again over the view's height.
        Shader shader = new LinearGradient(0, 0, 0, getHeight(), Color.parseColor("#5c9292"),
                Color.parseColor("#14bcf4"), Shader.TileMode.MIRROR);
         arcPaint.setShader(shader);
        // A Ct context marks a preview, which registers no broadcasts and lets the ticker redraw
        // only on its first tick.
        if(context instanceof Ct){
            inPreview=true;
        }
    }

    public boolean dirty;

    /**
     * Turns the current time into dial positions. At 3:30:30 fractionalHours is 3 + (30 +
     * 30/60)/60 = 3.508 and minuteProgress is 30.5, which onDraw turns into 105.25° and 183°.
     * time.hour runs from 0 to 23, so 15:30 gives 15.5 and 465°, the same position as 105°.
     */
    public final void updateAngles() {
        time.setToNow();

        float fractionalHours = time.hour + (time.minute + time.second / 60.0f) / 60.0f;

        minuteProgress = time.minute + time.second / 60f;
        hourProgress = fractionalHours; // Accurate hour representation

        dirty = true;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag keeps a second attach from registering the receiver twice, and in a preview no
        // receiver is registered.
        if (!attached) {
            attached = true;

            IntentFilter filter = new IntentFilter();

            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            if (!inPreview)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    getContext().registerReceiver(timeReceiver, filter, null, getHandler(),
                            Context.RECEIVER_EXPORTED);
                else
                    getContext().registerReceiver(timeReceiver, filter, null, getHandler());
        }

        // These steps run on every attach: a fresh Time in the default zone, current angles, and a
        // started ticker.
        time = new Time();
        updateAngles();
        ticker.start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (attached) {

            // Cancelling stops the self-restarting ticker, and unregistering mirrors the preview
            // check used on attach.
            ticker.cancel();
            if(!inPreview)
                getContext().unregisterReceiver(timeReceiver);

            attached = false;
        }

        super.onDetachedFromWindow();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dirty) {
            dirty = false;
        }
        viewHeight = getHeight();
        viewWidth = getWidth();
        // Any exception while drawing the arc is caught, so the face and hands still draw.
        try {
            drawProgressArc(canvas);
        }
        catch (Exception e){

        }

        // Draw the background

        int x = viewWidth / 2;
        int y = viewHeight / 2;
        int w = background.getIntrinsicWidth();
        int h = background.getIntrinsicHeight();

        // The drawables' bounds use their intrinsic sizes centered on (x, y), so the canvas is
        // scaled about that center to fit, and a 400×400 face in a 300×300 view gives a scale of
        // 0.75.
        float scale = Math.min((float) viewWidth / (float) w,
                (float) viewHeight / (float) h);

        // The outer save holds the scale for every layer, and each hand gets its own save and
        // restore so one rotation doesn't carry into the next. The last restore drops the scale.
        canvas.save();
        canvas.scale(scale, scale, x, y);

        background.draw(canvas);
        canvas.save();

        // Rotate the hour hand
        canvas.rotate(hourProgress / 12.0f * 360.0f, x, y);
        hourHand.draw(canvas);
        canvas.restore();
        // Rotate the minute hand
        canvas.save();
        canvas.rotate(minuteProgress / 60.0f * 360.0f, x, y);
        minuteHand.draw(canvas);
        canvas.restore();


        // Rotate the second hand
        canvas.save();
        // The second hand is rotated by secondAngle but drawn only while showSeconds is set.
        canvas.rotate(secondAngle, x, y);
        if(showSeconds)
            secondHand.draw(canvas);
        canvas.restore();

        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The face is only ever scaled down. A bound smaller than the face shrinks it, but a
        // larger or unspecified bound keeps 1.0. With a 400×400 face and an at-most width of 300,
        // hScale is 0.75 and vScale is 1.0, so 300×300 is requested before resolveSize applies
        // each spec.
        float hScale = 1.0f;
        float vScale = 1.0f;

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthMeasureSpec) < faceWidth) {
            hScale = MeasureSpec.getSize(widthMeasureSpec) / (float) faceWidth;
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(heightMeasureSpec) < faceHeight) {
            vScale = MeasureSpec.getSize(heightMeasureSpec) / (float) faceHeight;
        }

        // The smaller factor is used for both sides so the face keeps its aspect ratio.
        float scale = Math.min(hScale, vScale);

        setMeasuredDimension(resolveSize((int) (faceWidth * scale),
                        widthMeasureSpec),
                resolveSize((int) (faceHeight * scale),
                        heightMeasureSpec));
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each drawable gets its intrinsic size centered in the view, and onDraw's scale, not
        // these bounds, fits them to the view. Odd sizes lose a pixel, since 101/2 is 50.
        dirty = true;

        int x = w / 2;
        int y = h / 2;

        int dialWidth = background.getIntrinsicWidth();
        int dialHeight = background.getIntrinsicHeight();


        background.setBounds(x - (dialWidth / 2), y - (dialHeight / 2),
                x + (dialWidth / 2), y + (dialHeight / 2));

        int hourHandWidth = hourHand.getIntrinsicWidth();
        int hourHandHeight = hourHand.getIntrinsicHeight();


        hourHand.setBounds(x - (hourHandWidth / 2), y - (hourHandHeight / 2),
                x + (hourHandWidth / 2), y + (hourHandHeight / 2));

        int minuteHandWidth = minuteHand.getIntrinsicWidth();
        int minuteHandHeight = minuteHand.getIntrinsicHeight();
        minuteHand.setBounds(x - (minuteHandWidth / 2), y - (minuteHandHeight / 2),
                x + (minuteHandWidth / 2), y + (minuteHandHeight / 2));
        // The second hand gets bounds only while seconds are shown. If seconds are turned on
        // later, setSeconds sets them.
        if(showSeconds) {
            int secondHandWidth = secondHand.getIntrinsicWidth();
            int secondHandHeight = secondHand.getIntrinsicHeight();
            secondHand.setBounds(x - (secondHandWidth / 2), y - (secondHandHeight / 2),
                    x + (secondHandWidth / 2), y + (secondHandHeight / 2));
        }
        // The arc bounds use the smaller measured side inset by 20 px, so a 300×300 view gives
        // RectF(20, 20, 280, 280). The gradient runs top to bottom over the new height h.
        int arcDiameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int padding = 20;
        arcBounds = new RectF(padding, padding, arcDiameter - padding, arcDiameter - padding);
        arcPaint.setShader(new LinearGradient(0, 0, 0, h, Color.parseColor("#5c9292"),
                Color.parseColor("#14bcf4"), Shader.TileMode.MIRROR));
    }

    /**
     * Timer that updates the second angle every second and restarts itself when it finishes.
     */
    public class ClockTicker extends CountDownTimer
    {

        public ClockTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long msLeft) {
            time.setToNow();
            int minute=time.minute;
            int second=time.second;

            // The angle is 6° per second, so 45 s gives 270°.
            secondAngle = second * 6f;
            // Outside a preview, the check always passes. Inside a preview, only the first tick
            // gets through, because tickScheduled is never cleared.
            if (!tickScheduled||!inPreview) {
                tickScheduled = true;
                if(showSeconds)
                    invalidate();
                else
                {
                    // Without seconds the ticker redraws only when the minute changes, so from
                    // here the arc and second angle are redrawn at most once a minute.
                    if(minute!=lastMinute)
                    {
                        lastMinute=minute;
                        invalidate();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Restarting on finish keeps the one-second ticks going past the 10 s span.
            ticker.start();
        }
    }
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after detach are ignored.
            if (attached) {
                String tz = null;

                if (intent.getAction() != null) {
                    if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                        // A zone change replaces time with a Time in the new zone, which
                        // updateAngles and the ticker then use.
                        tz = intent.getStringExtra("time-zone");
                        time = new Time(TimeZone.getTimeZone(tz).getID());

                    }
                }
                // Outside a preview, every broadcast refreshes the view. Inside a preview, only the
                // first one does, because refreshPending is never reset.
                if (!refreshPending||!inPreview) {
                    refreshPending = true;
                    updateAngles();
                    invalidate();
                }
            }
        }
    };

    /**
     * The new face's size is measured again, and a laid-out clock sets the new drawables' bounds at
     * once.
     */
    public void setClockTheme(String name) {
        // Resources are found as name + "_bg" and so on in com.zenravia.aoe, as in initClock, and
        // themeName keeps its old value.
        int bgID = getResources().getIdentifier(name + "_bg", "drawable", "com.zenravia.aoe");
        int hourID = getResources().getIdentifier(name + "_hour", "drawable", "com.zenravia.aoe");
        int minID = getResources().getIdentifier(name + "_min", "drawable", "com.zenravia.aoe");
        int secID = getResources().getIdentifier(name + "_sec", "drawable", "com.zenravia.aoe");

        background = ContextCompat.getDrawable(context, bgID);
        hourHand = ContextCompat.getDrawable(context,hourID);
        minuteHand = ContextCompat.getDrawable(context,minID);
        secondHand = ContextCompat.getDrawable(context,secID);
        faceWidth = background.getIntrinsicWidth();
        faceHeight = background.getIntrinsicHeight();
        requestLayout();
        if (getWidth() > 0)
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        // The angles are recomputed so the new hands draw at the current time.
        updateAngles();
        invalidate();
    }
    /**
     * Second-hand bounds are set here when the view already has a size. No invalidate is made, so
     * the change shows on the next redraw, which outside a preview the ticker makes every second
     * while seconds are shown.
     */
    public void setSeconds(boolean show){
        showSeconds = show;
        if (getWidth() > 0)
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }
}

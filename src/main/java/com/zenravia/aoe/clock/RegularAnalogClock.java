/*
 * Draws an analog clock view made of a face drawable, hour and minute hands, an optional second
 * hand, an optional date line and an optional rounded background image, all styled from
 * preferences read by loadSettings during construction. A broadcast receiver for minute ticks and
 * time-zone changes is registered on attach and unregistered on detach unless the view is
 * embedded, and a TickTimer adds updates every second when seconds are shown. updateTime stores
 * hourAngle in hours and minuteAngle in minutes, TickTimer stores secondAngle in degrees, and
 * onDraw turns these into rotations around the view centre. onSizeChanged centres each drawable at
 * its intrinsic size and loads the background, and onDraw then scales the canvas so the face fits
 * the view.
 */
package com.zenravia.aoe.clock;

import app.thumbnail.ThumbnailLoader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.zenravia.aoe.ui.Ct;

import app.lottie.wallpaper.Prefs;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RegularAnalogClock extends View {
    /**
     * Ignores broadcasts once detach has cleared receiverRegistered. A time-zone change replaces
     * calendar with one for the zone named in the "time-zone" extra. The update then runs unless
     * tickPending and isEmbedded are both true, and tickPending is set before each update.
     */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiverRegistered) {
                if (intent.getAction() != null)
                    if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                        String timeZoneId = intent.getStringExtra("time-zone");
                        calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
                    }
                if (!(tickPending && isEmbedded)) {
                    tickPending = true;
                    updateTime();
                    invalidate();
                }
            }
        }
    };
    /**
     * Null means no image is drawn. Detach clears it, so the next attach or width change loads it
     * again.
     */
    public Drawable backgroundDrawable;
    public Paint backgroundPaint;
    /**
     * Built in loadSettings from the scaleType and clockBackgroundImage preferences.
     */
    public ThumbnailLoader backgroundProvider;
    public boolean showSeconds;
    public boolean showImage;
    public boolean receiverRegistered;
    /**
     * Shared by updateTime and TickTimer. It is replaced on attach, in loadSettings and on a
     * time-zone broadcast.
     */
    public Calendar calendar;
    public Drawable clockFace;
    public TickTimer ticker;
    public Drawable hourHand;
    public Drawable minuteHand;
    public Drawable secondHand;
    /**
     * secondAngle is in degrees, 6 per second, while minuteAngle is in minutes and hourAngle in
     * hours. onDraw converts only the last two to degrees.
     */
    public float secondAngle = 0;
    public float minuteAngle;
    public float hourAngle;
    public boolean needsLayout;
    public boolean tickPending;
    /**
     * Set on each tick; combined with isEmbedded it lets only the first tick redraw an embedded
     * clock.
     */
    public boolean timePending;
    public String resourceName;
    public Context context;
    public boolean showDate;
    public String secondaryColor;
    public String dateText;
    public SimpleDateFormat dateFormat;
    /**
     * The preference value times 100, so the default 3 gives 300, or the face's intrinsic width
     * when embedded. onDraw uses it for the dim circle.
     */
    public int clockSize;
    public Paint textPaint;
    /**
     * Lets the timer redraw only when the minute changes while seconds are hidden.
     */
    public int lastMinute;
    public int faceWidth;
    public int faceHeight;
    /**
     * True for a Ct context. Such a clock registers no receiver and loads no background image.
     */
    public boolean isEmbedded;
    /**
     * drawDate multiplies this by 10 for the text size, so the default 2 gives 20.
     */
    public int dateTextSize;
    public int viewWidth;
    public int viewHeight;

    /**
     * Every constructor loads settings and drawables. onDraw, onMeasure and onSizeChanged all
     * use clockFace and the hands without a null check.
     */
    public RegularAnalogClock(Context context, String faceName) {
        super(context);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        this.context = context;
        // Drawables are looked up as this name plus _bg, _hour, _min and _sec. The attribute
        // constructors always use "regular".
        resourceName = faceName;
        loadSettings();
    }
    public RegularAnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RegularAnalogClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        resourceName = "regular";
        loadSettings();
    }
    /**
     * dateText is set only by updateTime when showDate is true, and showDate is also the only case
     * in which onDraw calls this. The baseline sits at three quarters of the canvas height.
     */
    public final void drawDate(Canvas canvas) {
        textPaint.setTextSize(dateTextSize * 10);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(0);
        textPaint.setColor(Color.parseColor(secondaryColor));
        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() - canvas.getHeight() / 4;
        canvas.drawText(dateText, x, y, textPaint);
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Passing getHandler() delivers onReceive on this view's thread. From TIRAMISU the
            // overload taking an export flag is used.
            if (!isEmbedded)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    getContext().registerReceiver(timeReceiver, filter, null, getHandler(), Context.RECEIVER_EXPORTED);
                else getContext().registerReceiver(timeReceiver, filter, null, getHandler());
        }
        // A fresh calendar in the default zone, so a zone taken from an earlier time-zone
        // broadcast does not last past a reattach.
        calendar = Calendar.getInstance();
        updateTime();
        // A reattach at the same size brings no onSizeChanged, so the background cleared on
        // detach is loaded again here.
        if (backgroundDrawable == null && getWidth() > 0)
            onSizeChanged(getWidth(), getHeight(), 0, getHeight());
        if (showSeconds) {
            // A 10-second countdown that ticks each second. onFinish restarts it, so it keeps
            // running until detach cancels it.
            ticker = new TickTimer(10000, 1000);
            ticker.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Teardown runs only after attach has registered. ticker exists only when showSeconds is
        // true, the same condition that created it.
        if (receiverRegistered) {
            if (showSeconds) {
                ticker.cancel();
            }
            if (!isEmbedded)
                getContext().unregisterReceiver(timeReceiver);
            receiverRegistered = false;
            backgroundDrawable = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewHeight = getHeight();
        viewWidth = getWidth();

        if (needsLayout) {
            needsLayout = false;
        }

        // Drawn before the canvas is scaled. The dim circle is centred at clockSize / 2 with
        // radius clockSize, in the colour built in loadSettings.
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
            canvas.drawCircle(clockSize / 2, clockSize / 2, clockSize, backgroundPaint);
        }

        if (showDate) {
            drawDate(canvas);
        }

        // The view centre, which onSizeChanged also centres every drawable on.
        int x = viewWidth / 2;
        int y = viewHeight / 2;

        int intrinsicWidth = clockFace.getIntrinsicWidth();
        int intrinsicHeight = clockFace.getIntrinsicHeight();

        // The smaller ratio fits the face without distortion. For example, a 600x600 face in a
        // 300x450 view gives 0.5 and 0.75, so the scale is 0.5.
        float scaleX = (float) viewWidth / (float) intrinsicWidth;
        float scaleY = (float) viewHeight / (float) intrinsicHeight;
        float scale = Math.min(scaleX, scaleY);

        canvas.save();
        canvas.scale(scale, scale, x, y);
        clockFace.draw(canvas);
        // This nested save lets each hand rotate from the scaled state. The last restore at the
        // end of the method undoes the scale.
        canvas.save();

        // Hours to degrees: 3.5 hours gives 105 degrees.
        canvas.rotate(hourAngle / 12.0f * 360.0f, x, y);
        hourHand.draw(canvas);
        canvas.restore();

        canvas.save();
        // Minutes to degrees: 15.5 minutes gives 93 degrees.
        canvas.rotate(minuteAngle / 60.0f * 360.0f, x, y);
        minuteHand.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(secondAngle, x, y);
        // secondHand is loaded only when showSeconds is true, so it is drawn only then.
        if (showSeconds) {
            secondHand.draw(canvas);
        }
        canvas.restore();
        canvas.restore();
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers the face's intrinsic size and shrinks both sides by one factor when a bounded
        // spec is smaller. For example, a 600x400 face with widths up to 300 and heights up to 800
        // gives widthScale 0.5 and heightScale 1, so it asks for 300x200. resolveSize then clamps
        // that to the spec, or takes the exact size.
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        float widthScale = 1.0f;
        float heightScale = 1.0f;
        if (wMode != MeasureSpec.UNSPECIFIED && wSize < faceWidth) {
            widthScale = (float) wSize / (float) faceWidth;
        }
        if (hMode != MeasureSpec.UNSPECIFIED && hSize < faceHeight) {
            heightScale = (float) hSize / (float) faceHeight;
        }
        float scale = Math.min(widthScale, heightScale);
        int wantedWidth = (int) (faceWidth * scale);
        int wantedHeight = (int) (faceHeight * scale);
        int measuredWidth = resolveSize(wantedWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(wantedHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drawables keep their intrinsic size and are centred at the view centre. onDraw scales
        // around that same point, so the face and hands stay aligned.
        int x = w / 2;
        int y = h / 2;
        int intrinsicWidth = this.clockFace.getIntrinsicWidth();
        int intrinsicHeight = this.clockFace.getIntrinsicHeight();
        this.clockFace.setBounds(x - (intrinsicWidth / 2), y - (intrinsicHeight / 2), x + (intrinsicWidth / 2), y + (intrinsicHeight / 2));

        int hourHandWidth = this.hourHand.getIntrinsicWidth();
        int hourHandHeight = this.hourHand.getIntrinsicHeight();
        this.hourHand.setBounds(x - (hourHandWidth / 2), y - (hourHandHeight / 2), x + (hourHandWidth / 2), y + (hourHandHeight / 2));

        int minuteHandWidth = this.minuteHand.getIntrinsicWidth();
        int minuteHandHeight = this.minuteHand.getIntrinsicHeight();
        this.minuteHand.setBounds(x - (minuteHandWidth / 2), y - (minuteHandHeight / 2), x + (minuteHandWidth / 2), y + (minuteHandHeight / 2));

        int secondHandWidth;
        int secondHandHeight;
        // secondHand is null unless showSeconds is true, so its bounds are set only then.
        if (showSeconds) {
            secondHandWidth = this.secondHand.getIntrinsicWidth();
            secondHandHeight = this.secondHand.getIntrinsicHeight();
            this.secondHand.setBounds(x - (secondHandWidth / 2), y - (secondHandHeight / 2), x + (secondHandWidth / 2), y + (secondHandHeight / 2));
        }
        // onAttachedToWindow passes oldw 0, so a reattach also takes this branch. The viewWidth
        // and viewHeight written here are replaced from getWidth and getHeight on every onDraw.
        if (oldw != w) {
            needsLayout = true;
            viewHeight = w;
            viewWidth = h;
            if (w > 0 && backgroundDrawable == null) {
                if (!isEmbedded && showImage) {
                    // The loader gets the view size. A non-null result is stretched over the whole
                    // view.
                    backgroundDrawable = backgroundProvider.loadRoundedDrawable(w, h);
                    if (backgroundDrawable != null) {
                        backgroundDrawable.setBounds(0, 0, w, h);
                    }
                } else {
                    backgroundDrawable = null;
                }
            }
        }
    }

    /**
     * A countdown used as a repeating one-second tick for the second hand.
     */
    public class TickTimer extends CountDownTimer {
        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }
        @Override
        public void onFinish() {
            // ticker is this timer, so restarting it from onFinish makes the ticks continue.
            ticker.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Only secondAngle moves here, and the hour and minute angles change in updateTime.
            // For example, 42 seconds gives 252 degrees.
            calendar.setTimeInMillis(System.currentTimeMillis());
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            secondAngle = second * 6;
            // When not embedded every tick passes this check. When embedded only the first one
            // does, since timePending stays set.
            if (!timePending || !isEmbedded) {
                timePending = true;
                if (showSeconds) {
                    invalidate();
                } else {
                    if (minute != lastMinute) {
                        lastMinute = minute;
                        invalidate();
                    }
                }
            }
        }
    }
    /**
     * Must finish before measuring or drawing, which use clockFace and the hands directly. For the
     * five listed names the face is tinted with the secondary colour and the hands with the
     * primary colour. Any other name keeps the drawables' own colours.
     */
    public void loadSettings() {
        showDate = Prefs.getReader(context).getBoolean("isclockDate", true);
        showSeconds = Prefs.getReader(context).getBoolean("isclockSeconds", false);
        showImage = Prefs.getReader(context).getBoolean("isclockImage", false);
        int backgroundAlpha = Prefs.getReader(context).getInt("isclockDim", 0);
        String primaryColor = Prefs.getReader(context).getString("clockPrimaryColor", "#ffffff");
        secondaryColor = Prefs.getReader(context).getString("clockSecondaryColor", "#8a8a8a");
        String dateLanguage = Prefs.getReader(context).getString("clockLang", "en");
        clockSize = Prefs.getReader(context).getInt("st_clocksize", 3) * 100;
        dateTextSize = Prefs.getReader(context).getInt("dateSize", 2);

        // Lookups use the fixed package "com.zenravia.aoe". getIdentifier returns 0 when no
        // drawable has the name.
        int backgroundId = this.getResources().getIdentifier(this.resourceName + "_bg", "drawable", "com.zenravia.aoe");
        int hourId = this.getResources().getIdentifier(this.resourceName + "_hour", "drawable", "com.zenravia.aoe");
        int minuteId = this.getResources().getIdentifier(this.resourceName + "_min", "drawable", "com.zenravia.aoe");

        if (resourceName.equals("heart") || resourceName.equals("flat") || resourceName.equals("dots") ||
                resourceName.equals("classic") || resourceName.equals("regular")) {
            clockFace = tintDrawable(ContextCompat.getDrawable(context, backgroundId), secondaryColor);
            hourHand = tintDrawable(ContextCompat.getDrawable(context, hourId), primaryColor);
            minuteHand = tintDrawable(ContextCompat.getDrawable(context, minuteId), primaryColor);
            if (showSeconds) {
                int secondId = this.getResources().getIdentifier(this.resourceName + "_sec", "drawable", "com.zenravia.aoe");
                secondHand = tintDrawable(ContextCompat.getDrawable(context, secondId), primaryColor);
            }
        } else {
            clockFace = ContextCompat.getDrawable(context, backgroundId);
            hourHand = ContextCompat.getDrawable(context, hourId);
            minuteHand = ContextCompat.getDrawable(context, minuteId);
            if (showSeconds) {
                int secondId = this.getResources().getIdentifier(this.resourceName + "_sec", "drawable", "com.zenravia.aoe");
                secondHand = ContextCompat.getDrawable(context, secondId);
            }
        }

        calendar = Calendar.getInstance();
        faceWidth = clockFace.getIntrinsicWidth();
        faceHeight = clockFace.getIntrinsicHeight();

        if (context instanceof Ct) {
            clockSize = faceWidth;
            isEmbedded = true;
        }

        Locale locale = Locale.getDefault();
        // Only "en" forces English; any other value uses the device's default locale.
        if (dateLanguage.equals("en")) {
            locale = Locale.ENGLISH;
        }

        // In English this gives text such as "Tue 5 Mar".
        dateFormat = new SimpleDateFormat("EEE d MMM", locale);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The alpha is backgroundAlpha as two decimal digits, read as hex. For example, 50 gives
        // "#50000000", alpha 80 of 255, and 0 gives fully transparent. Values of 100 or more add
        // no alpha byte, so the colour is "#000000", opaque black.
        String backgroundColorHex = "#";
        backgroundColorHex += backgroundAlpha < 100 ? String.format(Locale.ENGLISH, "%02d", backgroundAlpha) : "";
        backgroundColorHex += "000000";
        backgroundPaint.setColor(Color.parseColor(backgroundColorHex));

        int scaleType = Prefs.getReader(context).getInt("scaleType", 0);
        String backgroundImage = Prefs.getReader(context).getString("clockBackgroundImage", "0");

        this.backgroundProvider = new ThumbnailLoader(this.getContext(), scaleType, backgroundImage);
    }


    /**
     * Runs on attach and on each accepted receiver broadcast. The angles are fractional, so the
     * hands move between whole minutes and hours.
     */
    public final void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // HOUR counts 0 to 11. At 10:15:30, minuteAngle is
        // 15.5 and hourAngle is about 10.26.
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        minuteAngle = minutes + (seconds / 60f);
        hourAngle = calendar.get(Calendar.HOUR) + (minuteAngle / 60);
        needsLayout = true;
        if (showDate) {
            // Formats new Date() in the formatter's default zone, not in the calendar's zone.
            dateText = dateFormat.format(new Date());
        }
        invalidate();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, and
     * that exception reaches loadSettings.
     */
    public Drawable tintDrawable(Drawable drawable, String colorStr) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, Color.parseColor(colorStr));
        return wrappedDrawable;
    }
}

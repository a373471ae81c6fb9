/*
 * Draws a stroked outline around a screen cutout, either a circle or a rounded rectangle near the
 * top edge, and uses it as a battery indicator. The drawn share of the outline follows the battery
 * level, the ring turns red below 15 off the charger, and two animators add a pulsing blur and a
 * moving dash. loadSettings reads preferences, converts the cutout geometry, computes notchInset
 * and rebuilds the paths with buildPath; onSizeChanged rebuilds them once size and rotation are
 * known. setisCharging and setLevel feed battery state, visibility callbacks stop and restart the
 * animators, and onDraw picks which paths to stroke from the resulting flags.
 */
package com.zenravia.aoe.ui.edge;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.os.BatteryManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.lottie.wallpaper.Prefs;

public class RingView extends View {
    public Paint ringPaint = new Paint();
    public Paint chargePaint = new Paint();
    public Paint notchPaint = new Paint();

    public Paint progressPaint = new Paint();

    public Path ringPath = new Path();
    public Path chargePath = new Path();
    public Path progressPath = new Path();
    public Path fillPath = new Path();


    public ObjectAnimator glareAnimator;
    public ObjectAnimator chargeAnimator;

    /**
     * rawWidth and rawHeight are only updated when the display is not rotated; viewWidth and
     * viewHeight have width and height swapped in landscape.
     */
    public int rawWidth, rawHeight, viewWidth, viewHeight;
    /**
     * Length in pixels of each dash and each gap of the charge pattern, 2 dp.
     */
    public int dashSize;
    public boolean charging;

    public boolean indicateCharging;
    public boolean indicateStatus;
    public boolean indicateFull;
    public boolean indicateLow;
    public boolean hasProgress;


    public boolean notchEnabled;
    public boolean notchHole;
    public int notchHeight;
    public int notchManualHeight;
    public int notchTop;
    public int notchLeft;
    public int notchRight;
    public int notchWidth;
    public int notchMargin;
    /**
     * Offset from the top edge to the top of the cutout shape, chosen in loadSettings.
     */
    public int notchInset;
    public int notchSide;
    public int notchPosition;
    public int cutoutHeight;
    /**
     * Holds 0 or the Surface.ROTATION_90 or ROTATION_270 value; buildPath only tests it against 0
     * to swap x and y.
     */
    public int rotation;
    public int savedNotchWidth;
    public int batteryLevel;
    public int ringColor;


    public boolean testMode;

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before the view has a size, so paths built here use a viewWidth of 0 until
        // onSizeChanged rebuilds them.
        initPaints();
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Only radius shapes the filter; phase and offset are ignored. BlurMaskFilter needs a radius
     * above zero.
     */
    public static MaskFilter createBlurMask(float phase, float radius, float offset) {
        return new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Dash and gap both equal length, so one period is twice length, and the pattern starts phase
     * times length in, floored at offset. With length equal to the path length L and phase p, the
     * first (1 - p) times L is drawn and the rest falls in the gap: L 400 and p 0.3 give phase
     * 120, so 280 px are drawn.
     */
    public static PathEffect createDashEffect(float length, float phase, float offset) {
        return new DashPathEffect(
                new float[]{length, length},
                Math.max(phase * length, offset)
        );
    }

    /**
     * Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its last
     * intent without subscribing; from API 33 the overload taking an export flag is used.
     */
    public static boolean isPowerConnected(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = context.registerReceiver(
                    null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                    Context.RECEIVER_EXPORTED
            );
        } else {
            intent = context.registerReceiver(
                    null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            );
        }

        // The default of -1 matches none of the three sources, so a missing extra reads as not
        // connected, as does any other plug type.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        return plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    /**
     * The int cast truncates, so 2.6 px becomes 2.
     */
    public final int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public final int dpToPxInt(int dp, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()
        );

    }

    /**
     * Uses the view's own resources; the inverse of dpToPx apart from its truncation.
     */
    public final float pxToDp(int px) {
        float density = getResources().getDisplayMetrics().density;
        return px / density;
    }


    /**
     * getIdentifier returns 0 when the framework has no dimension of that name; the fallback is
     * rounded up, e.g. 24 dp at density 2.75 gives 66 px.
     */
    public final int getCutoutHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("display_cutout_touchable_region_size", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        // Fallback: 24 dp converted to px
        return (int) Math.ceil(24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The animators must exist before loadSettings runs, since it ends by restarting them.
     */
    public final void initPaints() {
        ringColor = Color.GREEN;
        // Without this a plain View skips onDraw.
        setWillNotDraw(false);
        setClickable(false);
        setFocusable(false);
        setFitsSystemWindows(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(dpToPxInt(4, getContext()));
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.STROKE);


        chargePaint.setColor(ringColor);
        chargePaint.setStrokeWidth(dpToPxInt(4, getContext()));
        chargePaint.setAntiAlias(true);
        chargePaint.setDither(true);
        chargePaint.setStyle(Paint.Style.STROKE);

        progressPaint.setColor(Color.parseColor("#3FB1FF"));
        progressPaint.setStrokeWidth(dpToPxInt(3, getContext()));
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        notchPaint.setColor(Color.parseColor("#000000"));
        notchPaint.setStrokeWidth(dpToPxInt(3, getContext()));
        notchPaint.setAntiAlias(true);
        notchPaint.setDither(true);
        notchPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Calls setGlare by reflection from 0 to 5 and back without end, at the default duration.
        glareAnimator = ObjectAnimator.ofFloat(this, "glare", 0f, 5f);
        glareAnimator.setRepeatMode(ValueAnimator.REVERSE);
        glareAnimator.setRepeatCount(ValueAnimator.INFINITE);
        glareAnimator.setInterpolator(new LinearInterpolator());

        // Calls setChargePhase from 1 to 0 and back, each leg 1000 ms.
        chargeAnimator = ObjectAnimator.ofFloat(this, "chargePhase", 1f, 0f);
        chargeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        chargeAnimator.setDuration(1000);
        chargeAnimator.setRepeatCount(ValueAnimator.INFINITE);

        loadSettings();

    }

    /**
     * Returns a new path on each call so each paint measures and dashes its own copy.
     * notchPosition 0 gives a centred circle, 1 and -1 place a circle or rounded rect using
     * notchLeft and notchWidth, and any other value leaves the path empty.
     */
    public Path buildPath() {
        Path path = new Path();
        path.rewind();
        path.setFillType(Path.FillType.EVEN_ODD);

        // Shape height is the stored height minus the inset, e.g. 75 - 33 = 42 gives radius 21
        // centred 54 px from the top. A manual height replaces it; for a hole it also overwrites
        // the notchWidth field, which stays changed for later calls.
        int notchSize=notchHeight - notchInset;
        if (notchManualHeight!=0){
            if (notchHole){
                notchWidth=notchManualHeight;
            }

            notchSize=notchManualHeight;
        }


        if (notchPosition == 0) {
            // When rotated, x and y swap, so the circle sits near the left edge, centred
            // vertically.
            if (rotation != 0) {
                path.addCircle(notchInset+notchSize / 2, viewWidth / 2, notchSize / 2, Path.Direction.CW);
            } else {
                path.addCircle(viewWidth / 2,  notchInset+notchSize / 2, notchSize / 2, Path.Direction.CW);
            }

        } else if (notchPosition == 1) {

            if (notchHole) {
                if (rotation != 0) {
                    path.addCircle(notchInset+notchSize / 2, notchLeft+notchSize / 2, notchSize / 2, Path.Direction.CW);
                } else {
                    path.addCircle(notchLeft+notchSize / 2, notchInset+notchSize / 2, notchSize / 2, Path.Direction.CW);
                }
            }else {
                if (!testMode) {
                    // Width shrinks by notchSide when set; corner radius stays half of notchWidth.
                    // Outside test mode x starts at a fixed 20 dp and notchLeft is ignored.
                    int widthNotch = notchSide != 0 ? notchWidth - notchSide : notchWidth;
                    int startx = dpToPxInt(20, getContext());


                    path.addRoundRect(startx, notchInset, startx+widthNotch, notchInset+notchSize, notchWidth / 2, notchWidth / 2, Path.Direction.CW);
                }else {
                    int endx = notchSide != 0 ? notchLeft+ notchWidth - notchSide : notchLeft+  notchWidth;
                    path.addRoundRect( notchLeft, notchInset, endx, notchInset+notchSize, notchWidth / 2, notchWidth / 2, Path.Direction.CW);
                }
            }

        } else if (notchPosition == -1) {
            if (notchHole) {
                if (rotation != 0) {
                    path.addCircle(notchInset+notchSize / 2, notchLeft+notchWidth - notchSize / 2, notchSize / 2, Path.Direction.CW);
                } else {
                    // Right edge of the hole is notchLeft + notchWidth plus notchSide, or plus
                    // cutoutHeight when notchSide is 0; the circle touches that edge from inside.
                    int startx = notchSide != 0 ?notchLeft+ notchWidth + notchSide :notchLeft+ notchWidth + cutoutHeight ;

                    path.addCircle(startx - notchSize / 2, notchInset+notchSize / 2, notchSize / 2, Path.Direction.CW);
                }
            } else {

                // The left edge is offset by notchSide, or by cutoutHeight when it is 0.
                int startx = notchSide != 0 ? notchLeft+notchSide :notchLeft+cutoutHeight ;


                path.addRoundRect(startx, notchInset, startx+ notchWidth, notchInset+notchSize, notchWidth / 2, notchWidth / 2, Path.Direction.CW);
            }
        }
        path.close();

        return path;
    }

    /**
     * Charging state comes from the sticky battery broadcast, the rest from preferences;
     * afterwards the paths, level and animators are refreshed.
     */
    public void loadSettings() {
        Prefs.PrefsReader reader = Prefs.getReader(getContext());
        charging = isPowerConnected(getContext());
        indicateCharging = reader.getBoolean("isIndicateCharging", false);
        indicateStatus = reader.getBoolean("isIndicateStatus", false);
        indicateFull = reader.getBoolean("isIndicateFull", false);
        indicateLow = reader.getBoolean("isIndicateLow", false);

        notchEnabled = reader.getBoolean("isnotch", false);
        notchHole = reader.getBoolean("notchIsHole", true);
        notchPosition = reader.getInt("notch_position", 0);

        notchHeight = reader.getInt("notchhight", 75);

        notchManualHeight = reader.getInt("notchManualHeight", 0);


        notchTop = reader.getInt("notchTop",0);
        notchLeft = reader.getInt("notchLeft",0);
        notchRight = reader.getInt("notchRight",0);


        notchWidth = reader.getInt("notchwidth", 75);
        notchSide = reader.getInt("notchSide", 0);



        notchMargin = 8;  // 8 px
        // Each stored pixel value goes to dp with the view's density and back with the context's;
        // with one density both ways this gives about the same count, the int cast dropping any
        // fraction.
        float notchHeightDp = pxToDp(notchHeight);
        float notchTopDp = pxToDp(notchTop);
        float notchLeftDp = pxToDp(notchLeft);
        float notchRightDp = pxToDp(notchRight);
        float notchWidthDp = pxToDp(notchWidth);
        float notchMarginDp = pxToDp(notchMargin);
        float notchSideDp = pxToDp(notchSide);

        float notchManualHeightDp = pxToDp(notchManualHeight);

        notchHeight= dpToPx(notchHeightDp, getContext());
        notchManualHeight= dpToPx(notchManualHeightDp, getContext());

        notchTop=dpToPx(notchTopDp, getContext());
        notchLeft= dpToPx(notchLeftDp, getContext());
        notchRight=dpToPx(notchRightDp, getContext());

        notchWidth= dpToPx(notchWidthDp, getContext());
        notchSide= dpToPx(notchSideDp, getContext());
        notchMargin=dpToPx(notchMarginDp, getContext());

        dashSize = dpToPxInt(2, getContext());
        savedNotchWidth = notchWidth;
        cutoutHeight = getCutoutHeight(getContext());

        // The automatic inset applies only with the notch enabled and no stored top: half the
        // cutout height, or the margin when that height is 0 or below the margin. Example:
        // cutoutHeight 66 and margin 8 give 33. Otherwise notchTop is used as is, 0 included.
        if (notchEnabled&&notchTop==0){


            if ((cutoutHeight == 0) || (cutoutHeight < notchMargin)) {
                notchInset =  notchMargin;
            } else {
                notchInset = cutoutHeight / 2;
            }

        }else {
            notchInset =  notchTop;
        }



        // Must follow the inset choice, since buildPath reads notchInset.
        ringPath = buildPath();

        chargePath = buildPath();

        progressPath = buildPath();

        fillPath = buildPath();


        BatteryManager bm = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);

        if (bm != null) {
            // Capacity is a percentage, which setLevel turns into ring color and drawn share.
            batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            setLevel(batteryLevel);
        }

        // Stopping first resets both animators and the blur before startAnimations decides which
        // to run.
        stopAnimations();
        startAnimations();


    }

    /**
     * end() jumps each running animator to its last value, calling its setter once more;
     * setGlare(1) then leaves a 1 px blur, since setGlare ignores 0.
     */
    public void stopAnimations() {
        if ((glareAnimator != null) && (glareAnimator.isStarted())) {
            glareAnimator.setRepeatCount(0);
            glareAnimator.removeAllUpdateListeners();
            glareAnimator.end();
        }
        if ((chargeAnimator != null) && (chargeAnimator.isStarted())) {
            chargeAnimator.setRepeatCount(0);
            chargeAnimator.removeAllUpdateListeners();
            chargeAnimator.end();
        }
        setGlare(1);
    }

    /**
     * Glare runs for a full battery on the charger or below 15 with the low indicator, the low
     * check here ignoring charging. The charge dash runs while charging with its indicator on,
     * unless the full indicator already shows above 99. Clearing chargePaint's effect drops the
     * last run's dash until the first frame sets a new one.
     */
    public void startAnimations() {
        if ((indicateFull && batteryLevel > 99 && charging) || (indicateLow && batteryLevel < 15)) {
            if (glareAnimator != null) {
                glareAnimator.setRepeatCount(ValueAnimator.INFINITE);
                glareAnimator.start();
            }
        }

        if (charging) {
            if (indicateCharging) {
                if (chargeAnimator != null && !(indicateFull && batteryLevel > 99)) {
                    chargePaint.setPathEffect(null);
                    chargeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    chargeAnimator.start();
                }
            }
        }
    }

    /**
     * The progress path, when set, replaces the other two. Otherwise the charge path is drawn
     * first and the ring on top; outside test and status mode the ring appears only under the
     * charging, full or low condition.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (charging && !hasProgress && indicateCharging) {
            canvas.drawPath(chargePath, chargePaint);
        }

        if (!hasProgress) {
            if (!testMode && !indicateStatus) {
                if ((charging && !hasProgress && indicateCharging)
                        || (indicateFull && batteryLevel > 99 && charging)
                        || (indicateLow && batteryLevel < 15)) {
                    canvas.drawPath(ringPath, ringPaint);
                }
            } else {
                canvas.drawPath(ringPath, ringPaint);
            }
        }

        if (hasProgress) {
            canvas.drawPath(progressPath, progressPaint);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Context context = getContext();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        context.getResources().getDisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // getDefaultDisplay gives the rotation of the default display, not necessarily the one
        // hosting this view.
        int displayRotation = display.getRotation();

        // Keeps ROTATION_90 (1) or ROTATION_270 (3); ROTATION_180 maps to 0, so upside-down
        // portrait uses the portrait layout.
        rotation = ((displayRotation == Surface.ROTATION_90) || (displayRotation == Surface.ROTATION_270)) ? displayRotation : 0;

        if (rotation != 0) {
            // A 2400 x 1080 landscape view gets viewWidth 1080, so a position 0 circle lands at y
            // 540.
            viewWidth = h;
            viewHeight = w;
        } else {
            viewWidth = w;
            viewHeight = h;
            rawWidth = w;
            rawHeight = h;
        }


        // Rebuilt because the centred circle depends on viewWidth and on rotation.
        ringPath = buildPath();

        chargePath = buildPath();

        progressPath = buildPath();

        fillPath = buildPath();


        invalidate();

    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Animators run only while the view itself is visible.
        if (visibility != VISIBLE) {
            stopAnimations();
        } else {
            startAnimations();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window also stops the animators.
        if (visibility == View.VISIBLE) {
            startAnimations();
        } else {
            stopAnimations();
        }
    }

    /**
     * Animator target. With progress, the dash is the full progress path length, so 1 to 0 sweeps
     * the drawn share from none to all; otherwise dashSize dashes slide by up to one dash length,
     * e.g. 0.5 with 5 px dashes shifts 2.5 px.
     */
    @Keep
    public void setChargePhase(float value) {
        Path path = (hasProgress ? progressPath : chargePath);

        PathMeasure measure = new PathMeasure(path, false);

        // A PathMeasure opened with forceClosed false reports the first contour, which is the
        // whole shape here.
        float length = measure.getLength();

        if (hasProgress) {
            progressPaint.setPathEffect(createDashEffect(length, value, 0));
        } else {
            chargePaint.setPathEffect(createDashEffect(dashSize, value, 0));
        }

        invalidate();
    }

    /**
     * progressPaint keeps its own color.
     */
    public void setColor(int value) {
        ringColor = value;
        ringPaint.setColor(ringColor);
        chargePaint.setColor(ringColor);

        invalidate();
    }

    @Keep
    public void setGlare(float value) {

        // Values of 0 or below are skipped because BlurMaskFilter needs a positive radius; the
        // measured length is ignored by createBlurMask.
        if (value > 0) {
            Path path = (hasProgress ? progressPath : ringPath);


            PathMeasure measure = new PathMeasure(path, false);
            float length = measure.getLength();

            if (hasProgress) {
                progressPaint.setMaskFilter(createBlurMask(length, value, 0));
            } else {
                ringPaint.setMaskFilter(createBlurMask(length, value, 0));
            }
            invalidate();
        }
    }

    public void setHasProgress(boolean value) {
        hasProgress = value;
        // Turning progress on leaves running animators alone; their setters then target
        // progressPaint.
        if (!hasProgress) {
            stopAnimations();
        }
    }

    /**
     * setPhase(100 - level) draws the level's share, e.g. 70 percent gives 30 and draws 70 percent
     * of the ring. When none of the three branches applies, only the stored level changes.
     */
    public void setLevel(int value) {
        batteryLevel = value;

        // Low state applies only off the charger: below 15 the whole ring turns red and glows,
        // otherwise glare ends.
        if (indicateLow && !charging) {
            if (value < 15) {
                ringPaint.setColor(Color.RED);
                setPhase(0);
                if (glareAnimator != null && !glareAnimator.isStarted()) {
                    glareAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    glareAnimator.start();
                }
            } else {
                ringPaint.setColor(ringColor);
                setPhase(100 - batteryLevel);

                if (glareAnimator != null) {
                    glareAnimator.setRepeatCount(0);
                    glareAnimator.end();
                }
            }
            invalidate();
        } else if (indicateFull && value > 99 && charging) {
            if (value > 99) {
                ringPaint.setColor(Color.GREEN);
                setPhase(0);

                if (chargeAnimator != null) {
                    chargeAnimator.setRepeatCount(0);
                    chargeAnimator.end();
                }

                if (glareAnimator != null && !glareAnimator.isStarted()) {
                    glareAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    glareAnimator.start();
                }
            } else {
                ringPaint.setColor(ringColor);
                setPhase(100 - batteryLevel);

                if (glareAnimator != null) {
                    glareAnimator.setRepeatCount(0);
                    glareAnimator.end();
                }
            }
            invalidate();
        } else if (indicateStatus || charging || testMode) {
            ringPaint.setColor(ringColor);
            setPhase(100 - batteryLevel);
        }
    }

    /**
     * Value is 0 to 100 and hides that percentage from the end of the ring, e.g. 30 draws the
     * first 70 percent.
     */
    @Keep
    public void setPhase(float value) {
        Path path = ringPath;

        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();

        PathEffect dashEffect = createDashEffect(length, value / 100, 0);


        ringPaint.setPathEffect(dashEffect);

        invalidate();
    }

    /**
     * Same mapping on the progress path: 25 draws the first 75 percent.
     */
    public void setProgressPhase(float value) {
        Path path = progressPath;

        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();

        PathEffect dashEffect = createDashEffect(length, value / 100, 0);


        progressPaint.setPathEffect(dashEffect);

        invalidate();
    }

    public void setTest(boolean value) {
        testMode = value;
        // Disabling only clears the flag; color and stroke width stay. Paths are rebuilt because
        // test mode moves a position 1 rect to notchLeft.
        if (value) {
            ringPaint.setColor(Color.GREEN);
            ringPaint.setStrokeWidth(dpToPxInt(6, getContext()));

            ringPath = buildPath();

            chargePath = buildPath();

            progressPath = buildPath();

            fillPath = buildPath();


            invalidate();

        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Overridden so explicit visibility changes also stop or start the animators.
        if (visibility != View.VISIBLE) {
            stopAnimations();
        } else {
            startAnimations();
        }
    }

    public void setisCharging(boolean value) {
        charging = value;
        // Reads the level first so setLevel can end the dash at full; the same full check then
        // skips starting it. Turning charging off ends only the dash; ring color and glare wait
        // for the next setLevel.
        if (value) {
            BatteryManager bm = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
            if (bm != null) {
                batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                setLevel(batteryLevel);
            }

            if (chargeAnimator != null && !(indicateFull && batteryLevel > 99)) {
                chargePaint.setPathEffect(null);
                chargeAnimator.setRepeatMode(ValueAnimator.REVERSE);
                chargeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                chargeAnimator.start();
            }

        } else {
            if (chargeAnimator != null) {
                chargeAnimator.setRepeatCount(0);
                chargeAnimator.end();
            }
        }
    }
}

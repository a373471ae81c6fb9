package com.zenravia.aoe.ui.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.lottie.wallpaper.Prefs;

/**
 * The edge lighting: a line that runs around the screen's edges in the lighting colour of a
 * package. Nli adds it over other apps as an overlay window (setPending, show, dismiss); the
 * wallpaper views Wp and Aw configure it and draw it straight onto their own canvas, unattached.
 */
public class Eo2 extends FrameLayout {

    // One trip of the line around the edges takes this long.
    public static final long LOOP_MS = 2000L;

    public boolean running;
    public boolean shown;
    public boolean paused;
    public boolean reminder;
    public boolean isOnLockForPreview;
    public String owner = "";
    public String pack = "";
    public String title = "";
    public int color;
    public int time;
    public int thickness;
    public float topRadius, bottomRadius;
    public int screenWidth, screenHeight;
    public int pathWidth, pathHeight;
    public long startTime, pausedAt;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path edge = new Path();
    public Path segment = new Path();
    public PathMeasure measure = new PathMeasure();
    public WindowManager windowManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // The lighting time is over.
            dismiss();
        }
    };

    public Eo2(Context context) {
        super(context);
        // A ViewGroup skips its own onDraw unless told otherwise.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Reads the look of the lighting for a package or key: its colour ("<key>1", else the shared
     * "color1"), its time in seconds ("<key>_time", else the default time; the reminder has its
     * own), the line's thickness in px and the screen's corner radius in dp. A radius of -1 takes
     * separate top and bottom radii, as the ticker does.
     */
    public boolean configure(Context context, String packOrKey, String title, boolean reminder) {
        Prefs.PrefsReader reader = Prefs.getReader(context);
        String color1 = reader.getString("color1", "#42a5f5");
        color = reader.getInt(packOrKey + "1", Color.parseColor(color1));
        int defaultTime = reader.getInt("default_time", 8);
        // Over other apps the screen is on, which has its own default time.
        if (owner.equals("Nli")) defaultTime = reader.getInt("default_time_on", defaultTime);
        time = reminder ? reader.getInt("reminderLightingTime", 5) : reader.getInt(packOrKey + "_time", defaultTime);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        thickness = reader.getInt("thickness", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics));
        int radius = reader.getInt("radius", 32);
        int topR = radius == -1 ? reader.getInt("st_top_radius", 32) : radius;
        int bottomR = radius == -1 ? reader.getInt("st_bot_radius", 32) : radius;
        topRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topR, metrics);
        bottomRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomR, metrics);
        reader.release();

        this.pack = packOrKey;
        this.title = title;
        this.reminder = reminder;
        setContentDescription(title);
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
        pathWidth = 0;
        startTime = SystemClock.uptimeMillis();
        paused = false;
        running = true;
        invalidate();
        return true;
    }

    public void setPending(String key, String title, boolean reminder) {
        configure(getContext(), key, title, reminder);
    }

    /**
     * Adds the view over other apps, passing touches through, and removes it again after the
     * lighting time. A time of 600 s means always.
     */
    public void show() {
        handler.removeCallbacks(hideTask);
        startTime = SystemClock.uptimeMillis();
        running = true;
        if (!shown) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            try {
                windowManager.addView(this, params);
                shown = true;
            } catch (Exception ignored) {
            }
        }
        if (time != 600) {
            handler.postDelayed(hideTask, time * 1000L);
        }
        invalidate();
    }

    /**
     * Stops the lighting and takes the view off the screen when it was added there. Calling it
     * again, or from a detach, is harmless.
     */
    public void dismiss() {
        handler.removeCallbacks(hideTask);
        running = false;
        if (shown) {
            shown = false;
            try {
                windowManager.removeViewImmediate(this);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Like dismiss, and the edge is measured again at the next configure.
     */
    public void release() {
        dismiss();
        pathWidth = 0;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setIsOnLockForPreview(boolean onLock) {
        isOnLockForPreview = onLock;
    }

    public void pauseAnimations() {
        if (!paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resumeAnimations() {
        if (paused) {
            // The pause is cut out of the loop, so the line goes on from where it stood.
            startTime += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            invalidate();
        }
    }

    /**
     * The edge is a rounded rectangle inset by half the line, so the whole line shows. Laid-out
     * views use their own size; a view drawn unattached uses the screen size.
     */
    public final void buildEdge(int width, int height) {
        float inset = thickness / 2f;
        RectF rect = new RectF(inset, inset, width - inset, height - inset);
        float[] radii = {topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        edge.reset();
        edge.addRoundRect(rect, radii, Path.Direction.CW);
        measure.setPath(edge, true);
        pathWidth = width;
        pathHeight = height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        int width = getWidth() > 0 ? getWidth() : screenWidth;
        int height = getHeight() > 0 ? getHeight() : screenHeight;
        if (width != pathWidth || height != pathHeight) {
            buildEdge(width, height);
        }
        // The lit line covers half the edge; its start runs once around every LOOP_MS.
        long now = paused ? pausedAt : SystemClock.uptimeMillis();
        float length = measure.getLength();
        float start = (now - startTime) % LOOP_MS / (float) LOOP_MS * length;
        float end = start + length / 2;
        segment.reset();
        measure.getSegment(start, Math.min(end, length), segment, true);
        if (end > length) {
            measure.getSegment(0, end - length, segment, true);
        }
        canvas.drawPath(segment, paint);
        if (!paused && isAttachedToWindow()) {
            postInvalidateOnAnimation();
        }
    }
}

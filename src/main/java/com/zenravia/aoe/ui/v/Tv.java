/*
 * Draws a status-bar-shaped ticker strip. It is a horizontal row holding a 16dp app icon, then a
 * title and subtitle that are either stacked in a vertical LinearLayout or shown one at a time by
 * a ViewFlipper, depending on the style. applyPrefs reads colors, radii, border thickness and
 * notch geometry from preferences and rebuilds every child view, then calls layoutViews.
 * layoutViews turns the display width, rotation, status bar height and notch values into bodyRect,
 * notchRect and padding. onDraw paints bodyRect and erases notchRect. Callers fill the strip with
 * updateContent or setContent and empty it with reset.
 */
package com.zenravia.aoe.ui.v;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import androidx.core.content.res.ResourcesCompat;
import app.lottie.wallpaper.Prefs;

public class Tv extends LinearLayout {
    // Styles here ...
    public static int STYLE_DEFAULT;
    /**
     * Style codes are compared with the int read from the ticker_style pref. STYLE_DEFAULT is 0 by
     * field default, matching the pref fallback, so an unset pref gives a borderless, stacked-text
     * strip whose notch cutout is still erased.
     */
    public static int STYLE_FLIPPER = 1;
    public static int STYLE_BORDERED = 2;
    public static int STYLE_FLIPPER_BORDERED = 3;

    /**
     * ROUNDED and BANNER are the two styles that skip the notch erase in onDraw; BANNER also gets
     * its own bodyRect anchored at the origin in layoutViews.
     */
    public static int STYLE_ROUNDED = 4;
    public static int STYLE_BANNER = 5;


    /**
     * Read from the pref in applyPrefs unless styleFixed is true.
     */
    public int style;

    /**
     * Holds Surface.ROTATION_90 or ROTATION_270 in landscape and 0 otherwise, so 180 degrees
     * counts as portrait.
     */
    public int displayRotation;
    public AppCompatTextView titleView;
    public AppCompatTextView subtitleView;
    public ImageView iconView;
    public ViewFlipper flipper;
    /**
     * Both are rebuilt on every layoutViews call. notchRect stays empty unless a notch branch sets
     * it, so erasing it draws nothing.
     */
    public RectF bodyRect, notchRect;
    /**
     * fillPaint is shared by the border and the body: onDraw swaps its color between them.
     * clearPaint erases pixels instead of painting them.
     */
    public Paint fillPaint, clearPaint;


    public int backColor;
    public int borderColor;
    public int iconTintColor;
    /**
     * Chooses which of the three colors updateContent replaces with a per-package color.
     */
    public int lightingColor;

    /**
     * The pref value is used directly as pixels; only the fallback is converted, e.g. 4dp at
     * density 3 gives 12px.
     */
    public int borderWidth;

    public int notchPosition;
    /**
     * These start as pixel prefs in applyPrefs and are overwritten in layoutViews with values
     * converted from the dp fields below.
     */
    public int notchTop, notchLeft, notchWidth, notchHeight, cornerRadius;
    public boolean notched;

    /**
     * These default to 999713 when no dp pref is stored, and layoutViews checks for that value to
     * fall back to the pixel prefs.
     */
    public float notchWidthDp, notchTopDp, notchLeftDp, notchHeightDp, notchRadiusDp;

    public float topRadius, bottomRadius;
    public PackageManager packageManager;

    /**
     * Pixel sizes of the tvbig and tvsmall dimens, truncated to int.
     */
    public int bigTextSize, smallTextSize;
    public LinearLayout container;

    /**
     * Only the style constructor sets this to true, which stops applyPrefs from replacing the
     * given style with the pref.
     */
    public boolean styleFixed;

    public Tv(Context context) {
        super(context);
        styleFixed = false;
        initView(context);
    }

    public Tv(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Tv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * style and styleFixed are set before initView because initView runs applyPrefs, which builds
     * a flipper or a container according to style.
     */
    public Tv(Context context, int style) {
        super(context);
        this.style = style;
        styleFixed = true;
        initView(context);
    }

    /**
     * Empties the icon and texts and stops the marquees and animations. The icon is made visible
     * again because the flipper hides it after its last slide. A flipper is put back on its first
     * child (the title) and left stopped until setContent or updateContent starts it again.
     */
    public void reset() {
        iconView.setVisibility(VISIBLE);
        iconView.setImageBitmap(null);
        titleView.setSelected(false);
        titleView.setText("");
        subtitleView.setText("");
        subtitleView.setSelected(false);
        titleView.clearAnimation();
        subtitleView.clearAnimation();
        if (flipper != null) {
            flipper.startFlipping();
            flipper.setDisplayedChild(0);
            flipper.stopFlipping();
        }
    }

    /**
     * Truncates toward zero, e.g. 4dp at density 2.75 is 11.0 and gives 11, while 1.5dp gives
     * 4.125 and then 4.
     */
    public final int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    public final int dpIntToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    /**
     * Inverse of dpToPx, kept as a float, e.g. 150px at density 3 is 50dp.
     */
    public final float pxToDp(int px) {
        return px / getResources().getDisplayMetrics().density;
    }

    /**
     * Uses the platform's status_bar_height dimen when the resource id resolves; otherwise it uses
     * 24dp rounded up, e.g. 63 at density 2.625 or 36 at density 1.5.
     */
    public final int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = (int) Math.ceil(24 * context.getResources().getDisplayMetrics().density);
        }
        return result;
    }

    /**
     * setWillNotDraw(false) is needed because a LinearLayout skips onDraw by default, and then
     * neither the strip background nor the notch cutout would appear.
     */
    public final void initView(final Context context) {
        // This view should not try to capture clicks or focus
        setWillNotDraw(false);
        setClickable(false);
        setFocusable(false);
        setFitsSystemWindows(false);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Forced to LTR so the icon stays on the left and the padding math in layoutViews holds
        // under right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);

        applyPrefs(context);
    }

    /**
     * Can be called again to pick up changed prefs. removeAllViews detaches the old icon and text
     * views, and new ones replace the field references, so views obtained earlier no longer belong
     * to this strip.
     */
    public void applyPrefs(Context context) {
        Prefs.PrefsReader prefsReader = Prefs.getReader(context.getApplicationContext());

        if (!styleFixed)
            style = prefsReader.getInt("ticker_style", 0);

        removeAllViews();

        packageManager = context.getPackageManager();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        fillPaint.setColor(Color.BLACK);
        // backColor still holds its previous value here (0 on the first call); the color is set
        // again once the pref has been read below.
        fillPaint.setColor(backColor);
        fillPaint.setStrokeWidth(0);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStrokeJoin(Paint.Join.MITER);
        clearPaint.setColor(Color.BLACK);
        clearPaint.setStrokeWidth(0);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setAntiAlias(true);
        // CLEAR makes every pixel under the drawn shape transparent, so whatever lies behind the
        // window shows through the notch.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        // Reading parameters from Prefs
        int radius = prefsReader.getInt("radius", 32);
        if (radius == -1) { // we'll use individual radius
            int topR = prefsReader.getInt("st_top_radius", 32);
            int bottomR = prefsReader.getInt("st_bot_radius", 32);
            // Radii are stored in px, e.g. a radius pref of 32 at density 3 gives 96px for both
            // the top and bottom radius.
            topRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topR, metrics);
            bottomRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomR, metrics);
        } else {
            topRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, metrics);
            bottomRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, metrics);
        }
        notched = prefsReader.getBoolean("isnotch", false);
        borderWidth = prefsReader.getInt("thickness", dpIntToPx(4, context));

        // Prefs for notched devices..
        String notchType = prefsReader.getString("notchType", "o");
        notchPosition = prefsReader.getInt("notch_position", 0); // 0 = center
        notchWidth = prefsReader.getInt("notchwidth", 150);
        notchHeight = prefsReader.getInt("notchhight", 75);
        notchTop = prefsReader.getInt("notchTop", 0);
        notchLeft = prefsReader.getInt("notchLeft", 0);
        // The fallback truncates topRadius to an int; layoutViews later recomputes cornerRadius
        // anyway.
        cornerRadius = prefsReader.getInt("notchRadius", (int) topRadius);

        notchWidthDp = prefsReader.getFloat("notchwidth_dp", 999713);
        notchHeightDp = prefsReader.getFloat("notchhight_dp", 999713);
        notchTopDp = prefsReader.getFloat("notchTop_dp", 999713);
        notchLeftDp = prefsReader.getFloat("notchLeft_dp", 999713);
        notchRadiusDp = prefsReader.getFloat("notchRadius_dp", 999713);


        // Only the pixel width is adjusted here. If a dp width is stored, layoutViews uses it
        // instead and ignores this result.
        if (notchType.equals("o")) { // for draw notched
            notchWidth = notchHeight;
        } else if (notchHeight * 2 > notchWidth) {
            notchWidth = notchHeight; // prevent messing
        }

        backColor = prefsReader.getInt("tk_back_color", Color.BLACK);
        iconTintColor = prefsReader.getInt("tk_icontint_color", Color.WHITE);
        int titleColor = prefsReader.getInt("tk_title_color", Color.WHITE);
        int subtitleColor = prefsReader.getInt("tk_subtitle_color", Color.GRAY);
        borderColor = prefsReader.getInt("tk_border_color", Color.WHITE);
        lightingColor = prefsReader.getInt("apply_lighting_color", 0);
        //1 = icon tint , 2 = border color , 3 = background color , 0 = none
        fillPaint.setColor(backColor);

        // Icon is a 16dp square with 4dp side margins; layoutViews applies the same values again.
        LayoutParams iconLayoutParams = new LayoutParams(dpIntToPx(16, context), dpIntToPx(16, context));
        iconLayoutParams.rightMargin = dpIntToPx(4, context);
        iconLayoutParams.leftMargin = dpIntToPx(4, context);
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        this.addView(iconView, iconLayoutParams);
        // SRC_ATOP recolors only the icon's opaque pixels, keeping its outline.
        iconView.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP);


        this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams middleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        middleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        middleLayoutParams.rightMargin = dpIntToPx(2, context);
        middleLayoutParams.leftMargin = dpIntToPx(2, context);

        // Only the two flipper styles build a ViewFlipper; every other style gets the vertical
        // container.
        if (style == STYLE_FLIPPER || style == STYLE_FLIPPER_BORDERED) { // allows setting bordered and flipper separately
            flipper = new ViewFlipper(context);
            flipper.setLayoutParams(middleLayoutParams);
            // Shows each child for 2000 ms. With auto-start the flipper begins cycling once it is
            // attached to a window.
            flipper.setFlipInterval(2000);
            flipper.setPadding(dpIntToPx(2, context), 0, dpIntToPx(2, context), 0);
            flipper.setAutoStart(true);
            flipper.setInAnimation(context, android.R.anim.slide_in_left);
            flipper.setOutAnimation(context, android.R.anim.slide_out_right);

            Animation inAnimation = flipper.getInAnimation();

            // The listener is attached to the slide-in animation, so it runs each time a child
            // finishes entering.
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The field is set to null when applyPrefs rebuilds with a non-flipper style,
                    // while this listener still belongs to the old flipper's animation.
                    if (flipper == null)
                        return;
                    int current = flipper.getDisplayedChild();
                    int last = flipper.getChildCount() - 1;
                    // With two children, last is 1: the title shows first, and when the subtitle
                    // has slid in the cycle stops, the icon is hidden so the text gets the full
                    // width, and the subtitle marquee starts.
                    if(current==last){ // loop is done.. bcz its last toggle
                        flipper.stopFlipping();
                        iconView.setVisibility(GONE);
                        subtitleView.setSelected(true); // it will remain scrolling
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            flipper = null;
            container = new LinearLayout(context);
            container.setOrientation(VERTICAL);
            container.setLayoutParams(middleLayoutParams);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setPadding(dpIntToPx(2, context), 0, dpIntToPx(2, context), 0);
        }


        Typeface typeface = ResourcesCompat.getFont(context, com.zenravia.aoe.R.font.roboto_regular);
        LayoutParams subLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        // getDimension returns pixels, and the cast drops the fraction.
        bigTextSize = (int) getResources().getDimension(com.zenravia.aoe.R.dimen.tvbig);
        smallTextSize = (int) getResources().getDimension(com.zenravia.aoe.R.dimen.tvsmall);

        titleView = new AppCompatTextView(context);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setLayoutParams(subLayoutParams);
        titleView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        titleView.setTextDirection(TEXT_DIRECTION_ANY_RTL);
        titleView.setTextColor(titleColor);
        titleView.setTypeface(typeface, Typeface.BOLD);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A single-line MARQUEE TextView scrolls only while selected or focused.
        titleView.setSelected(true);
        titleView.setSingleLine(true);
        titleView.setMaxLines(1);

        // Minimum 2, step 1, and unit 2, which is TypedValue.COMPLEX_UNIT_SP. layoutViews, called
        // at the end of this method, replaces these settings.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, 2,
                (style == STYLE_FLIPPER || style == STYLE_FLIPPER_BORDERED) ? 12 : 8, // max size 12sp for flipper styles, 8sp for others
                1, 2);

        subtitleView = new AppCompatTextView(context);
        subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        subtitleView.setLayoutParams(subLayoutParams);
        subtitleView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        subtitleView.setTextDirection(TEXT_DIRECTION_ANY_RTL);
        // Flipper styles show one line at a time, so the subtitle takes the title color.
        if (style == STYLE_FLIPPER || style == STYLE_FLIPPER_BORDERED)
            subtitleView.setTextColor(titleColor);
        else
            subtitleView.setTextColor(subtitleColor);

        subtitleView.setTypeface(typeface, Typeface.BOLD);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The subtitle marquee stays off until content is set or the flipper reaches its last
        // child.
        subtitleView.setSelected(false);
        subtitleView.setSingleLine(true);
        subtitleView.setFocusableInTouchMode(true);

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(subtitleView, 2,
                (style == STYLE_FLIPPER || style == STYLE_FLIPPER_BORDERED) ? 12 : 8, // max size 12sp for flipper styles, 8sp for others
                1, 2);

        if (style == STYLE_FLIPPER || style == STYLE_FLIPPER_BORDERED) {
            flipper.addView(titleView, subLayoutParams);
            flipper.addView(subtitleView, subLayoutParams);
            this.addView(flipper, middleLayoutParams);
        } else {
            container.addView(titleView, subLayoutParams);
            container.addView(subtitleView, subLayoutParams);
            this.addView(container, middleLayoutParams);

        }
        // Must run last because it reads and rewrites the layout params of the icon, the flipper
        // or container, and the texts created above.
        layoutViews();

    }

    /**
     * Like setContent, but it first applies a per-package lighting color and lays the views out
     * again.
     */
    public void updateContent(int resId, String title, String subtitle, String packageName) {
        if (lightingColor != 0) {
            Prefs.PrefsReader prefsReader = Prefs.getReader(getContext().getApplicationContext());
            String color1 = prefsReader.getString("color1", "#42a5f5");
            int fallbackColor = Color.parseColor(color1);
            // The per-package key is the package name with "1" appended, e.g. "com.example.app1".
            // When it is missing, the hex string in the color1 pref is parsed instead.
            int packageColor = prefsReader.getInt(packageName + "1",fallbackColor);

            if (lightingColor == 1) {   // "Icon tint"
                iconTintColor = packageColor;

                if(iconView != null)
                    iconView.setColorFilter(packageColor, PorterDuff.Mode.SRC_ATOP);
            } else if (lightingColor == 2) {    // "Border color"
                borderColor = packageColor;
                // Border and background changes only take effect through onDraw, so the view is
                // invalidated; the icon tint applies through its color filter.
                invalidate();
            } else if (lightingColor == 3) {    // "Background color"
                backColor = packageColor;

                fillPaint.setColor(packageColor);
                invalidate();
            }

        }

        // Run on every update so a rotation since the last layout is reflected before the new
        // content shows.
        layoutViews();

        try {
            // A non-zero resId is looked up in that package's own resources; otherwise the app
            // icon is used. Any failure is swallowed, which leaves the previous drawable, or none
            // after reset.
            if (resId != 0) {
                Resources resources = packageManager.getResourcesForApplication(packageName);
                iconView.setImageDrawable(resources.getDrawable(resId));
            } else {
                Drawable iconDrawable = getContext().getPackageManager().getApplicationIcon(packageName);
                iconView.setImageDrawable(iconDrawable);
            }
        } catch (Exception ignored) {

        }

        titleView.setText(title);
        // Only the subtitle is trimmed.
        subtitleView.setText(subtitle.trim());

        // The flipper cycles the two lines, while the stacked layout scrolls both at once.
        if(flipper != null){
            flipper.startFlipping();
        }else{
            titleView.setSelected(true);
            subtitleView.setSelected(true);
        }

    }

    /**
     * Same icon and text steps as updateContent, without the lighting color or the relayout.
     */
    public void setContent(int resId, String title, String subtitle, String packageName) {
        try {
            if(resId!=0){
                Resources resources = packageManager.getResourcesForApplication(packageName);
                iconView.setImageDrawable(resources.getDrawable(resId));
            } else {
                Drawable iconDrawable = getContext().getPackageManager().getApplicationIcon(packageName);
                iconView.setImageDrawable(iconDrawable);
            }
        } catch (Exception ignored) {

        }
        titleView.setText(title);
        subtitleView.setText(subtitle.trim());
        if(flipper != null){
            flipper.startFlipping();
        }else{
            titleView.setSelected(true);
            subtitleView.setSelected(true);
        }
    }

    /**
     * Recomputes the strip shape, the padding and the child sizes from the current display. Only
     * the rotation and the display metrics change between calls with the same prefs.
     */
    public void layoutViews() {
        displayRotation = 0;
        WindowManager wm = (WindowManager) (getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int rotation = wm.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
            displayRotation = rotation;
        } else {
            displayRotation = 0;
        }
        // fall back to the px prefs when no dp values are stored
        if (notchWidthDp == 999713)
            notchWidthDp = pxToDp(notchWidth);
        if (notchHeightDp == 999713)
            notchHeightDp = pxToDp(notchHeight);
        if (notchTopDp == 999713)
            notchTopDp = pxToDp(notchTop);
        if (notchLeftDp == 999713)
            notchLeftDp = pxToDp(notchLeft);
        if (notchRadiusDp == 999713)
            notchRadiusDp = pxToDp(cornerRadius);

        // convert dp to px
        notchWidth = dpToPx(notchWidthDp, getContext());
        notchHeight = dpToPx(notchHeightDp, getContext());
        notchTop = dpToPx(notchTopDp, getContext());
        notchLeft = dpToPx(notchLeftDp, getContext());
        cornerRadius = dpToPx(notchRadiusDp, getContext());

        // With a notch offset from the top, the radius becomes half the notch height, e.g. 90px
        // gives 45 and rounds the body ends into semicircles.
        if (notched && notchTop != 0) {
            cornerRadius = notchHeight / 2; // cornerRadius here represents the radius of the background notched..
        } else {
            cornerRadius = (int) topRadius;
        }

        // Centers the notch, e.g. width 1080 with notchWidth 90 gives 540 - 45 = 495.
        if(notchLeft == 0 || notchPosition ==0)  // make it always on center
            notchLeft =  metrics.widthPixels / 2 - notchWidth / 2;

        int statusBarHeight = getStatusBarHeight(getContext());
        // Default body reaching from notchTop to the status bar height. The notch branches below
        // replace it, except for a notch starting exactly at mid-width, which keeps this default.
        bodyRect = new RectF(0, notchTop, metrics.widthPixels, statusBarHeight);
        notchRect = new RectF(0, 0, 0, 0);


        if(style == STYLE_BANNER){
            if (displayRotation != 0) {
                bodyRect = new RectF(0, 0, metrics.widthPixels - borderWidth, statusBarHeight * 2);
            }else {
                bodyRect = new RectF(0, 0, metrics.widthPixels, statusBarHeight);
            }
            // The right padding reduces to 2dp, e.g. border 12 and 2dp = 6 gives padding 18, 18,
            // 6, 6.
            setPadding(
                    borderWidth + dpIntToPx(2, getContext()),
                    borderWidth + dpIntToPx(2, getContext()),
                    (borderWidth + dpIntToPx(2, getContext())) - borderWidth,
                    dpIntToPx(2, getContext()));
        }else{
            if (displayRotation != 0) {
                // In landscape the body is inset by the border and twice the status bar height
                // tall.
                bodyRect = new RectF(borderWidth, borderWidth, metrics.widthPixels - borderWidth, statusBarHeight * 2);

                setPadding(
                        borderWidth + dpIntToPx(2, getContext()),
                        borderWidth + dpIntToPx(2, getContext()),
                        (borderWidth + dpIntToPx(2, getContext())) - borderWidth,
                        dpIntToPx(2, getContext()));
            } else if ((notchPosition == 0 && notchTop <= 0) || !notched || notchTop <= 0) {
                // if this device doesnt have notch
                bodyRect = new RectF(borderWidth, borderWidth, metrics.widthPixels - borderWidth, statusBarHeight);
                // Right padding ends the content short of a centered notch, e.g. width 1080,
                // notchWidth 90, 2dp = 6 and border 12 give 540 + 45 + 6 - 12 = 579, so the
                // content ends at x = 501.
                setPadding(
                        borderWidth + dpIntToPx(2, getContext()),
                        borderWidth + dpIntToPx(2, getContext()),
                        (metrics.widthPixels / 2 + notchWidth / 2) + dpIntToPx(2, getContext()) - borderWidth,
                        dpIntToPx(2, getContext()));
            } else if (notchLeft >= metrics.widthPixels / 2 && (notchPosition != 0 || notchTop <= 0)) {
                if (notchLeft > metrics.widthPixels / 2) {
                    // For a notch right of center the body starts a third of the screen before it,
                    // e.g. width 1080, notchLeft 800, notchWidth 90, top 20 and height 80 give
                    // 440..900 by 20..100. notchRect grows by the border on every side.
                    bodyRect = new RectF(notchLeft - metrics.widthPixels / 3, notchTop, notchLeft + notchWidth, notchTop + notchHeight);
                    notchRect = new RectF(notchLeft - borderWidth, notchTop - borderWidth, notchLeft + notchWidth + borderWidth, notchTop + notchHeight + borderWidth);

                    setPadding(
                            (notchLeft - metrics.widthPixels / 3),
                            notchTop + dpIntToPx(2, getContext()),
                            metrics.widthPixels - (notchLeft - borderWidth),
                            dpIntToPx(2, getContext()));
                }
            } else {

                // Covers a notch on the left half and a centered notch, e.g. notchLeft 495 and
                // notchWidth 90 on 1080 give a body from 495 to 945. The padding then puts the
                // content right of the notch: left 585 + 12 + 6 = 603, right 1080 - 945 = 135.
                bodyRect = new RectF(notchLeft, notchTop, notchLeft + notchWidth + (metrics.widthPixels / 3), notchTop + notchHeight);
                notchRect = new RectF(notchLeft - borderWidth, notchTop - borderWidth, notchLeft + notchWidth + borderWidth, notchTop + notchHeight + borderWidth);
                setPadding(
                        (notchLeft + notchWidth) + borderWidth + dpIntToPx(2, getContext()),
                        notchTop + dpIntToPx(2, getContext()),
                        metrics.widthPixels - ((notchLeft + notchWidth) + metrics.widthPixels / 3),
                        dpIntToPx(2, getContext()));
            }

        }

        if (iconView != null) {
            // The cast holds because the icon was added with LinearLayout params.
            MarginLayoutParams iconLayoutParams = (MarginLayoutParams) iconView.getLayoutParams();
            iconLayoutParams.width = dpIntToPx(16, getContext());
            iconLayoutParams.height = dpIntToPx(16, getContext());
            iconLayoutParams.rightMargin = dpIntToPx(4, getContext());
            iconLayoutParams.leftMargin = dpIntToPx(4, getContext());
            iconView.setLayoutParams(iconLayoutParams);
        }

        if (flipper != null) {
            MarginLayoutParams flipperLayoutParams = (MarginLayoutParams) flipper.getLayoutParams();
            flipperLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In portrait the text area matches the body height, e.g. a status bar of 63 with a
            // 12px border gives 51.
            flipperLayoutParams.height = displayRotation != 0 ? statusBarHeight * 2 : (int) bodyRect.height();
            flipperLayoutParams.rightMargin = dpIntToPx(2, getContext());
            flipperLayoutParams.leftMargin = dpIntToPx(2, getContext());
            flipper.setPadding(dpIntToPx(2, getContext()), 0, dpIntToPx(2, getContext()), 0);
            flipper.setLayoutParams(flipperLayoutParams);
        }else if (container != null) {
            MarginLayoutParams containerLayoutParams = (MarginLayoutParams) container.getLayoutParams();
            containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLayoutParams.height = displayRotation != 0 ? statusBarHeight * 2 : (int) bodyRect.height();
            containerLayoutParams.rightMargin = dpIntToPx(2, getContext());
            containerLayoutParams.leftMargin = dpIntToPx(2, getContext());
            container.setPadding(dpIntToPx(2, getContext()),0,dpIntToPx(2, getContext()),0);
            container.setLayoutParams(containerLayoutParams);
        }

        if (titleView != null) {

            if (titleView != null && subtitleView != null) { // for sure i'll set the subtitle too
                if (style == STYLE_FLIPPER || style == STYLE_FLIPPER_BORDERED) {
                    // Flipper styles return to the library's auto-size defaults, while the others
                    // get a range of 2 to 14sp, replacing what applyPrefs set.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(subtitleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                }else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, 2, 14, 1, 2);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(subtitleView, 2, 14, 1, 2);
                }
            }

            ViewGroup.LayoutParams subLayoutParam = titleView.getLayoutParams();
            subLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In portrait each line gets half the body height minus the border, e.g. (51 - 12) / 2
            // = 19. In landscape each gets the status bar height, and flipper styles fill their
            // parent.
            subLayoutParam.height = displayRotation == 0 ? (((int) bodyRect.height()-borderWidth) / 2) : statusBarHeight;
            if (style == STYLE_FLIPPER || style == STYLE_FLIPPER_BORDERED) {
                subLayoutParam.height = (int) bodyRect.height();
                subLayoutParam.height = LayoutParams.MATCH_PARENT;
            }
            if (titleView != null)
                titleView.setLayoutParams(subLayoutParam);
            if (subtitleView != null)
                subtitleView.setLayoutParams(subLayoutParam);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the width and the branch taken, so the shape is recomputed.
        layoutViews();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the full body in the border color, then the inset body in the background color.
        // fillPaint is left in backColor, which the non-bordered branch relies on.
        if (style == STYLE_BORDERED || style == STYLE_FLIPPER_BORDERED) { // this allows use border and flipping separetley
            fillPaint.setColor(borderColor);
            canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, fillPaint);
            fillPaint.setColor(backColor);
            // The inner fill is inset by the border width, so the visible border follows the
            // thickness pref, as the padding does.
            canvas.drawRoundRect(bodyRect.left + borderWidth, bodyRect.top + borderWidth, bodyRect.right - borderWidth, bodyRect.bottom - borderWidth, cornerRadius, cornerRadius, fillPaint);
        }
        else
            canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, fillPaint);

        // notchRect is erased after the body, so the cutout removes both the body and the border
        // under it.
        if(style != STYLE_ROUNDED && style != STYLE_BANNER)
            canvas.drawRoundRect(notchRect, cornerRadius, cornerRadius, clearPaint);

    }

    /**
     * Only the field changes: onDraw honors it on the next draw, but the flipper or container
     * layout follows only after applyPrefs, which reads the pref again unless styleFixed is true.
     */
    public void setStyle(int style) {
        this.style = style;
    }
}

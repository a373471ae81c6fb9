/*
 * Draws three tiers of random dots, and each onDraw places a fresh random set, so every redraw
 * changes the pattern. Each tier's count follows the view width divided by its dense, medium or
 * sparse divisor. Dot colors come from the primary color, an alt color 20% brighter, fixed tints
 * and the blur flag. configure sets the stroke style, the optional blur mask and the layer type.
 * stopDrawing makes onDraw return before any dots are drawn.
 */
package com.zenravia.aoe.ui.v;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class Gv extends View {


    public Paint paint = new Paint();
    public int viewWidth, viewHeight;
    public boolean blurred;
    public int altColor;
    public int primaryColor;
    public int mediumDivisor;
    public int denseDivisor;
    public int sparseDivisor;
    public Random random = new Random();
    public boolean stopped;


    public void stopDrawing() {
        stopped = true;
        invalidate();

    }


    /**
     * The alt color is the primary brightened by 20%, so a channel of 100 becomes 120.
     */
    public Gv(Context c, int primary, boolean blur) {
        super(c);


        this.blurred = blur;
        this.primaryColor = primary;
        this.altColor = brightenColor(primary, .2f);
        this.denseDivisor = 3;
        this.mediumDivisor = 6;
        this.sparseDivisor = 20;


        configure();


    }

    public Gv(Context c, AttributeSet attrs) {
        this(c, attrs, 0);

    }


    public Gv(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        // Inflated from a layout: white dots without blur and the same three tiers as above.
        this.primaryColor = Color.WHITE;
        this.altColor = brightenColor(primaryColor, .2f);
        this.denseDivisor = 3;
        this.mediumDivisor = 6;
        this.sparseDivisor = 20;
        configure();


    }


    /**
     * Scales each RGB channel by 1 + percent and keeps alpha: (200,100,0) at 0.2 gives
     * (240,120,0), and black stays black.
     */
    public static int brightenColor(int color, double percent) {


        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        final int newRed = brightenChannel(red, percent);
        final int newGreen = brightenChannel(green, percent);
        final int newBlue = brightenChannel(blue, percent);
        return Color.argb(Color.alpha(color), newRed, newGreen, newBlue);
    }

    public static int brightenChannel(int channel, double percent) {
        // The result is capped at 255 and truncated: 230 at 0.2 gives 276, which is capped to 255.
        return (int) Math.min(channel + percent * channel, 255);
    }


    public void configure() {
        setBackgroundColor(Color.TRANSPARENT);
        // Round caps make drawPoint draw circles whose diameter is the stroke width.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        stopped = false;

        if (blurred) {
            // A SOLID blur keeps the dot and adds a 16-pixel halo outside it.
            paint.setMaskFilter(new BlurMaskFilter(16f, BlurMaskFilter.Blur.SOLID));
        }

        // A hardware layer gives cheap redraws, but before Android 9 it draws no mask filter, so a
        // blurred view takes a software layer there.
        setLayerType(blurred && Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY);


        // Once stopped, no dots are drawn until configure clears the flag.
        if (stopped) {
            return;
        }

        viewWidth = this.getWidth();
        viewHeight = this.getHeight();


        // The dense tier draws width/3 + 1 dots, so 361 on a 1080-wide view. A zero width still
        // draws one dot, placed within 500 px.
        for (int i = 0; i <= viewWidth / denseDivisor; i++) {

            final int x = random.nextInt(viewWidth > 0 ? viewWidth : 500);
            final int y = random.nextInt(viewHeight > 0 ? viewHeight : 500);

            // Stroke widths run 0 to 5, or 0 to 7 when blurred; a width of 0 draws a hairline
            // point.
            int strokeWidth = random.nextInt(blurred ? 8 : 6);

            // Unblurred dots in the lower half use the alt color.
            if (y > viewHeight / 2 && !blurred) {
                paint.setColor(altColor);
            } else {
                paint.setColor(primaryColor);
            }

            paint.setStrokeWidth(strokeWidth);
            canvas.drawPoint(x, y, paint);
        }


        // The medium tier draws 181 dots on a 1080-wide view. Unblurred dots pick one of two fixed
        // tints at random; blurred dots use the alt color.
        for (int i = 0; i <= viewWidth / mediumDivisor; i++) {

            final int x = random.nextInt(viewWidth > 0 ? viewWidth : 500);
            final int y = random.nextInt(viewHeight > 0 ? viewHeight : 500);

            int strokeWidth = random.nextInt(blurred ? 6 : 4);

            final int colorChoice = random.nextInt(2);

            if (blurred) {
                paint.setColor(altColor);
            } else if (colorChoice == 0) {
                paint.setColor(Color.parseColor("#fee7f7"));
            } else if (colorChoice == 1) {
                paint.setColor(Color.parseColor("#fcff0c"));
            }

            paint.setStrokeWidth(strokeWidth);
            canvas.drawPoint(x, y, paint);

        }


        // The sparse tier draws 55 gray dots of width 3 on a 1080-wide view.
        for (int i = 0; i <= viewWidth / sparseDivisor; i++) {

            final int x = random.nextInt(viewWidth > 0 ? viewWidth : 500);
            final int y = random.nextInt(viewHeight > 0 ? viewHeight : 500);

            paint.setColor(Color.parseColor("#8a8a8a"));
            paint.setStrokeWidth(3);
            canvas.drawPoint(x, y, paint);
        }


    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call afterwards sets the measured size again. It matches these spec sizes
        // except in UNSPECIFIED mode, where it uses the suggested minimum.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);


        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(viewWidth, viewHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        viewWidth = w;
        viewHeight = h;


    }


    /**
     * Replaces the brightened alt color from the next draw onward.
     */
    public void setAltColor(int color) {
        altColor = color;
    }

}

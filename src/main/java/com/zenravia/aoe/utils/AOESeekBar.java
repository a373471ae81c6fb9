/*
 * A seek bar that paints its current progress number as text at its left edge, with the text
 * baseline on the view's bottom line. Both constructors and inflation run init to build the paint
 * from color and size resources, and onSizeChanged keeps the baseline at the view's height.
 */
package com.zenravia.aoe.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.zenravia.aoe.R;

public class AOESeekBar extends androidx.appcompat.widget.AppCompatSeekBar {
    public Paint paint;
    public float posY;

    public AOESeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AOESeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.primary_text));
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sub_list));
        // Before the first layout getHeight returns 0, so posY starts at 0 here and is corrected
        // by onSizeChanged once the view has a size.
        posY = getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(getProgress() + "", 0, posY, paint);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        posY = getHeight();
    }
}

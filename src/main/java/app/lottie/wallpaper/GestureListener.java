/*
 * Touch listener that feeds every event to a GestureDetector and turns the recognized gestures
 * into overridable callbacks. Double tap and long press both end in onDoubleTapAction, each after
 * its own prepare hook. A confirmed single tap calls onSingleTap, and flings become swipes in one
 * of four directions. Subclasses must supply onDoubleTapAction; the other hooks do nothing by
 * default.
 */
package app.lottie.wallpaper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class GestureListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public GestureListener(Context context, int slop) {
        detector = new GestureDetector(context, new SimpleGestureAdapter(slop));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onDoubleTapPrepare() {
    }

    public void onLongPressPrepare() {
    }

    public abstract void onDoubleTapAction();

    public void onSingleTap() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public class SimpleGestureAdapter extends GestureDetector.SimpleOnGestureListener {

        public int slop;

        public SimpleGestureAdapter(int slop) {
            this.slop = slop;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            onDoubleTapPrepare();
            onDoubleTapAction();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true here is needed for GestureDetector to keep reporting taps and flings
            // for this touch.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {

            boolean result = false;

            try {

                float diffY = endEvent.getY() - startEvent.getY();
                float diffX = endEvent.getX() - startEvent.getX();

                // Direction comes from the larger axis of travel. A horizontal swipe needs more
                // than slop / 2 (integer division) and a vertical one more than slop, each with
                // speed above 25. For example, with slop 40 a fast 30-pixel rightward fling
                // counts, while a 30-pixel downward one does not.
                if (Math.abs(diffX) > Math.abs(diffY)) {

                    if (Math.abs(diffX) > slop / 2 && Math.abs(velocityX) > 25) {

                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }

                        result = true;
                    }
                } else if (Math.abs(diffY) > slop && Math.abs(velocityY) > 25) {

                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }

                    result = true;
                }

            } catch (Exception exception) {
                // Failures are printed, and the fling is reported as unhandled.
                exception.printStackTrace();
            }

            return result;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            onLongPressPrepare();
            // A long press triggers the same action as a double tap.
            onDoubleTapAction();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            onSingleTap();
            return true;
        }
    }

}

/*
 * Feeds hand-built MotionEvents to a GestureListener made with 100 and records which callbacks
 * fire, in order. touch stamps each event at a fixed down time plus an offset in milliseconds, so
 * the gaps between events are set exactly. One test covers a double tap first and then two swipes.
 */
package app.lottie.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureListenerTest {

    private final List<String> calls = new ArrayList<>();
    private final View view = new View(RuntimeEnvironment.getApplication());
    /**
     * Each override only appends its tag to calls, so the assertions can compare the exact
     * sequence of callbacks.
     */
    private final GestureListener listener = new GestureListener(RuntimeEnvironment.getApplication(), 100) {
        @Override public void onDoubleTapPrepare() { calls.add("prepare"); }
        @Override public void onDoubleTapAction() { calls.add("double"); }
        @Override public void onSwipeRight() { calls.add("right"); }
        @Override public void onSwipeLeft() { calls.add("left"); }
        @Override public void onSwipeUp() { calls.add("up"); }
        @Override public void onSwipeDown() { calls.add("down"); }
    };
    private final long start = SystemClock.uptimeMillis();

    private void touch(int action, long at, float x, float y) {
        // The down time stays at start while the event time moves by at, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(start, start + at, action, x, y, 0);
        listener.onTouch(view, event);
        event.recycle();
    }

    @Test
    public void doubleTapAndSwipesBecomeTheirCallbacks() {
        // Two taps at the same point with the downs 150 ms apart must produce prepare and then
        // double, with nothing else.
        touch(MotionEvent.ACTION_DOWN, 0, 200, 200);
        touch(MotionEvent.ACTION_UP, 50, 200, 200);
        touch(MotionEvent.ACTION_DOWN, 150, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200, 200);
        assertEquals(List.of("prepare", "double"), calls);
        // Runs any tasks the taps left on the main looper before the list is cleared for the
        // swipes.
        shadowOf(Looper.getMainLooper()).idle();

        calls.clear();
        // In the first gesture x goes from 100 to 460 while y moves by 10, so it must read as
        // right. In the second gesture y goes from 800 to 350 while x moves by 5, so it must read
        // as up.
        touch(MotionEvent.ACTION_DOWN, 1000, 100, 500);
        touch(MotionEvent.ACTION_MOVE, 1020, 250, 505);
        touch(MotionEvent.ACTION_MOVE, 1040, 400, 510);
        touch(MotionEvent.ACTION_UP, 1050, 460, 510);
        touch(MotionEvent.ACTION_DOWN, 2000, 300, 800);
        touch(MotionEvent.ACTION_MOVE, 2020, 302, 600);
        touch(MotionEvent.ACTION_MOVE, 2040, 304, 400);
        touch(MotionEvent.ACTION_UP, 2050, 305, 350);
        assertEquals(List.of("right", "up"), calls);
    }
}

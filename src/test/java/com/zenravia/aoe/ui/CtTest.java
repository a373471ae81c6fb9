/*
 * Checks the clock views and the Ct face list under native graphics on a 360x2200 dp screen, tall
 * enough for holder() to reach every list position. Helpers measure and draw a view into a bitmap
 * so tests can count or locate painted pixels, and clockPrefs stores a background image URI before
 * returning a reader on the same preferences the clocks read. Tests cover drawing after layout
 * inflation, centring in a wide view, the date over a dimmed image, reattachment, 12-hour text,
 * time-zone broadcasts, the listed faces, the premium gate on choosing a face, and the highlighted
 * cell.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClockAdapter;
import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;
import com.zenravia.aoe.clock.BigTextClock;
import com.zenravia.aoe.clock.FontClock;
import com.zenravia.aoe.clock.GroovyClock;
import com.zenravia.aoe.clock.MaterialTextClock;
import com.zenravia.aoe.clock.ProgressAnalogClock;
import com.zenravia.aoe.clock.ProgressDotsTextClock;
import com.zenravia.aoe.clock.ProgressTextClock;
import com.zenravia.aoe.clock.RegularAnalogClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The clock face picker: every face listed and drawn, and the choice gated on premium. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2200dp")
public class CtTest {

    /**
     * Re-measures and re-lays out the recycler view at its current bounds so holders exist and
     * reflect adapter changes before lookup; a position still outside the laid-out area yields
     * null.
     */
    private static ClockAdapter.ClockHolder holder(Ct ct, int position) {
        ct.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(ct.recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ct.recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
        ct.recyclerView.layout(ct.recyclerView.getLeft(), ct.recyclerView.getTop(), ct.recyclerView.getRight(), ct.recyclerView.getBottom());
        return (ClockAdapter.ClockHolder) ct.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Counts pixels that are not fully transparent, at the view's laid-out size; the view must
     * already have non-zero width and height, since Bitmap.createBitmap rejects zero sizes.
     */
    private static int drawnPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != 0) count++;
            }
        }
        return count;
    }

    /**
     * Forces an exact width and height, lays out at the origin and returns the drawn bitmap, so
     * views need not be attached to a window.
     */
    private static Bitmap drawn(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The relative path resolves against the test run's working directory; the write goes through
     * the application context so every clock built later sees it.
     */
    private static Prefs.PrefsReader clockPrefs() {
        Context app = RuntimeEnvironment.getApplication();
        Prefs.getReader(app).edit().putString("clockBackgroundImage",
                Uri.fromFile(new File("src/main/res/mipmap/ic_launcher2.png")).toString()).apply();
        return Prefs.getReader(app);
    }

    @Test
    public void everyFaceMadeAsALayoutMakesItDrawsTheTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // Each face is built with an empty attribute set, the constructor that layout inflation
        // uses.
        View[] faces = {new BigTextClock(activity, attrs), new FontClock(activity, attrs),
                new MaterialTextClock(activity, attrs), new ProgressTextClock(activity, attrs),
                new ProgressDotsTextClock(activity, attrs), new ProgressAnalogClock(activity, attrs),
                new RegularAnalogClock(activity, attrs)};
        for (View face : faces) {
            // Each face is attached at 400x400 on its own and removed after checking, so only one
            // draws at a time.
            frame.addView(face, new FrameLayout.LayoutParams(400, 400));
            shadowOf(Looper.getMainLooper()).idle();
            // More than 50 non-transparent pixels counts as the time being drawn; the class name
            // labels a failure.
            assertTrue(face.getClass().getSimpleName(), drawnPixels(face) > 50);
            frame.removeView(face);
        }
    }

    @Test
    public void analogFacesStayCentredInAViewWiderThanHigh() {
        // With the date off only the dial remains, so the bounding box of painted pixels in a
        // 600x300 drawing must centre on (300, 150) within 2 pixels, for example a dial spanning x
        // 150 to 450 has midpoint 300.
        clockPrefs().edit().putBoolean("isclockDate", false).apply();
        Context app = RuntimeEnvironment.getApplication();
        for (View face : new View[]{new RegularAnalogClock(app, "regular"), new ProgressAnalogClock(app)}) {
            Bitmap bitmap = drawn(face, 600, 300);
            // The bounds start inverted so the first painted pixel sets all four.
            int left = 600, right = 0, top = 300, bottom = 0;
            for (int x = 0; x < 600; x++) {
                for (int y = 0; y < 300; y++) {
                    if (bitmap.getPixel(x, y) == 0) continue;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
            String name = face.getClass().getSimpleName();
            assertEquals(name, 300, (left + right) / 2f, 2);
            assertEquals(name, 150, (top + bottom) / 2f, 2);
        }
    }

    @Test
    public void theDateShowsOverTheDimmedImage() {
        // Image on with dim 90, clock size 5 and a pure red secondary colour; the date must appear
        // as exact 0xFFFF0000 pixels in rows 560 to 619 of a 200x800 drawing.
        clockPrefs().edit().putBoolean("isclockImage", true).putInt("isclockDim", 90).putInt("st_clocksize", 5)
                .putString("clockSecondaryColor", "#ff0000").apply();
        RegularAnalogClock clock = new RegularAnalogClock(RuntimeEnvironment.getApplication(), "regular");
        // updateTime runs before drawing so the text is set without waiting for a tick.
        clock.updateTime();
        Bitmap bitmap = drawn(clock, 200, 800);
        int red = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 560; y < 620; y++) {
                if (bitmap.getPixel(x, y) == 0xFFFF0000) red++;
            }
        }
        assertTrue(red > 10);
    }

    @Test
    public void theImageComesBackWhenTheClockIsAddedAgain() {
        clockPrefs().edit().putBoolean("isclockImage", true).apply();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        RegularAnalogClock clock = new RegularAnalogClock(activity, "regular");
        frame.addView(clock, new FrameLayout.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(clock.backgroundDrawable);

        // Removing and re-adding detaches and reattaches the same view; the background drawable
        // must be present again afterwards.
        frame.removeView(clock);
        frame.addView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(clock.backgroundDrawable);
    }

    @Test
    public void theTextClockTurnsTo12HoursWhenItsFormatIsSet() {
        MaterialTextClock clock = new MaterialTextClock(RuntimeEnvironment.getApplication(), "24");
        clock.setFormat("12");
        // The text must be two digits, colon, two digits, a space and AM or PM.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void textClocksFollowANewTimeZone() {
        TimeZone before = TimeZone.getDefault();
        // The JVM default zone is forced to UTC and restored in finally so later tests keep their
        // default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 24-hour time with the date off leaves each clock showing only HH:mm, comparable to
            // the expected strings.
            clockPrefs().edit().putString("clocksys", "24").putBoolean("isclockDate", false).apply();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout frame = new FrameLayout(activity);
            activity.setContentView(frame);
            TextView[] clocks = {new MaterialTextClock(activity, "24"), new BigTextClock(activity, "breakDate", 300),
                    new FontClock(activity, "none.ttf", 300), new GroovyClock(activity, "google_sans_flex.ttf", false, 300)};
            for (TextView clock : clocks) frame.addView(clock);
            shadowOf(Looper.getMainLooper()).idle();

            SimpleDateFormat india = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            india.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            // Kolkata time is read before and after the broadcast, and either is accepted, so a
            // minute turning over during the broadcast does not fail the check.
            String early = india.format(new Date());
            // The time-zone broadcast carries the new zone id in its time-zone extra; every
            // attached clock must then show Kolkata time.
            activity.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Kolkata"));
            shadowOf(Looper.getMainLooper()).idle();
            String late = india.format(new Date());
            for (TextView clock : clocks) {
                String shown = clock.getText().toString();
                assertTrue(clock.getClass().getSimpleName() + " " + shown, shown.equals(early) || shown.equals(late));
            }
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void everyFaceIsListedAndDrawsInPreviewOnceAfterEachResume() {
        ActivityController<Ct> controller = Robolectric.buildActivity(Ct.class).setup();
        // Pausing and resuming before counting checks that each cell still holds exactly one child
        // rather than one per resume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Ct ct = controller.get();

        // 17 built-in faces and one per font file in assets/fonts/clock
        assertEquals(19, ct.clockAdapter.getItemCount());
        // After the built-in faces, a font face's name is fontClock_ followed by the font file
        // name.
        assertEquals("fontClock_font_digital_sans.ttf", ct.clocks.get(17).getName());
        for (int i = 0; i < ct.clocks.size(); i++) {
            ViewGroup cell = holder(ct, i).container;
            assertEquals(ct.clocks.get(i).getName(), 1, cell.getChildCount());
            assertTrue(ct.clocks.get(i).getName(), drawnPixels(cell.getChildAt(0)) > 50);
        }
    }

    @Test
    public void aPremiumTapSavesTheFaceAndOtherwiseOpensThePurchase() {
        Ct ct = Robolectric.buildActivity(Ct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Without p_new, tapping position 2 must start SaPur and store no ct value.
        holder(ct, 2).itemView.performClick();
        assertEquals(SaPur.class.getName(), shadowOf(ct).getNextStartedActivity().getComponent().getClassName());
        assertNull(Prefs.getReader(ct).getString("ct", null));

        Prefs.getReader(ct).edit().putBoolean("p_new", true).apply();
        holder(ct, 2).itemView.performClick();
        // With p_new set, the same tap must store numricbar under both ct and st_ct.
        assertEquals("numricbar", Prefs.getReader(ct).getString("ct", null));
        assertEquals("numricbar", Prefs.getReader(ct).getString("st_ct", null));
        // getNextStartedActivity consumes started intents, so null means the second tap started
        // nothing new.
        assertNull(shadowOf(ct).getNextStartedActivity());
    }

    @Test
    public void aNewFaceTakesTheHighlightFromTheSavedOneAndKeepsItOnRebind() {
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().putBoolean("p_new", true).putString("ct", "numricbar").apply();
        Ct ct = Robolectric.buildActivity(Ct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing ConstantState objects tells which border drawable a cell background came from.
        Drawable.ConstantState on = ct.getDrawable(R.drawable.border_one_card_clock_enabled).getConstantState();
        Drawable.ConstantState off = ct.getDrawable(R.drawable.border_one_card_clock_disabled).getConstantState();
        assertSame(on, holder(ct, 2).container.getBackground().getConstantState());

        // Tapping position 3 must move the highlight off position 2 at once.
        holder(ct, 3).itemView.performClick();
        assertSame(off, holder(ct, 2).container.getBackground().getConstantState());
        // A full rebind must keep the highlight on position 3 and leave position 2 unhighlighted.
        ct.clockAdapter.notifyDataSetChanged();
        assertSame(off, holder(ct, 2).container.getBackground().getConstantState());
        assertSame(on, holder(ct, 3).container.getBackground().getConstantState());
    }
}

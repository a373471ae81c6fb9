package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClockAdapter;
import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The clock face picker: every face listed and drawn, and the choice gated on premium. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2200dp")
public class CtTest {

    private static ClockAdapter.ClockHolder holder(Ct ct, int position) {
        ct.ar.measure(View.MeasureSpec.makeMeasureSpec(ct.ar.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ct.ar.getHeight(), View.MeasureSpec.EXACTLY));
        ct.ar.layout(ct.ar.getLeft(), ct.ar.getTop(), ct.ar.getRight(), ct.ar.getBottom());
        return (ClockAdapter.ClockHolder) ct.ar.findViewHolderForAdapterPosition(position);
    }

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

    @Test
    public void everyFaceIsListedAndDrawsInPreviewOnceAfterEachResume() {
        ActivityController<Ct> controller = Robolectric.buildActivity(Ct.class).setup();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Ct ct = controller.get();

        // 17 built-in faces and one per font file in assets/fonts/clock
        assertEquals(19, ct.clockAdapter.getItemCount());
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

        holder(ct, 2).itemView.performClick();
        assertEquals(SaPur.class.getName(), shadowOf(ct).getNextStartedActivity().getComponent().getClassName());
        assertNull(Prefs.getReader(ct).getString("ct", null));

        Prefs.getReader(ct).edit().putBoolean("p_new", true).apply();
        holder(ct, 2).itemView.performClick();
        assertEquals("numricbar", Prefs.getReader(ct).getString("ct", null));
        assertEquals("numricbar", Prefs.getReader(ct).getString("st_ct", null));
        assertNull(shadowOf(ct).getNextStartedActivity());
    }

    @Test
    public void aNewFaceTakesTheHighlightFromTheSavedOneAndKeepsItOnRebind() {
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().putBoolean("p_new", true).putString("ct", "numricbar").apply();
        Ct ct = Robolectric.buildActivity(Ct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Drawable.ConstantState on = ct.getDrawable(R.drawable.border_one_card_clock_enabled).getConstantState();
        Drawable.ConstantState off = ct.getDrawable(R.drawable.border_one_card_clock_disabled).getConstantState();
        assertSame(on, holder(ct, 2).container.getBackground().getConstantState());

        holder(ct, 3).itemView.performClick();
        assertSame(off, holder(ct, 2).container.getBackground().getConstantState());
        ct.clockAdapter.notifyDataSetChanged();
        assertSame(off, holder(ct, 2).container.getBackground().getConstantState());
        assertSame(on, holder(ct, 3).container.getBackground().getConstantState());
    }
}

/*
 * Writes values through Prefs' editor and reads them back through a new reader under Robolectric's
 * application context. The tests cover the typed put methods, remove, clear followed by commit,
 * and booleans. Each step opens its own reader, so nothing depends on an earlier reader object.
 */
package app.lottie.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editorFormsWriteWhatTheReaderReadsBack() {
        Prefs.PrefsEditor editor = Prefs.getReader(context).edit();
        editor.putString("s", "text");
        editor.putInt("i", 7);
        editor.putFloat("f", 1.5f);
        editor.putString("gone", "x");
        editor.apply();
        // The removal goes through a separate editor, and afterwards the reader must return the
        // default.
        Prefs.getReader(context).edit().remove("gone").apply();

        Prefs.PrefsReader reader = Prefs.getReader(context);
        assertEquals("text", reader.getString("s", null));
        assertEquals(7, reader.getInt("i", 0));
        // A delta of 0 means the float must come back exactly.
        assertEquals(1.5f, reader.getFloat("f", 0f), 0f);
        assertEquals("def", reader.getString("gone", "def"));
    }

    @Test
    public void clearTakesEffectAtCommitAndKeepsOnlyTheNewValues() {
        // The put calls chain, so each put returns the editor.
        Prefs.getReader(context).edit().putString("old", "1").putString("kept", "old").commit();

        Prefs.PrefsEditor editor = Prefs.getReader(context).edit();
        editor.clear();
        // clear on an editor that has not been committed leaves the stored "old" still readable.
        assertEquals("1", Prefs.getReader(context).getString("old", null));
        editor.putString("kept", "new");
        editor.commit();

        assertEquals("new", Prefs.getReader(context).getString("kept", null));
        // After commit only the new value survives, and "old" is gone from the default shared
        // preferences themselves.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("old"));
    }

    @Test
    public void aBooleanWrittenThroughPrefsReadsBackAsABoolean() {
        // Both true and false are written, so a reader that just returned its default could not
        // pass both checks.
        Prefs.getReader(context).edit().putBoolean("b", true).putBoolean("n", false).apply();
        assertTrue(Prefs.getReader(context).getBoolean("b", false));
        assertFalse(Prefs.getReader(context).getBoolean("n", true));
    }
}

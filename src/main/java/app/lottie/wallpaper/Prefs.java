/*
 * Typed preference access over PrefStoreHolder.store. PrefsReader reads one key at a time by
 * asking the store for a raw value with a type name and converting it with the static helpers. It
 * falls back to the given default when the store or the value is null. PrefsEditor collects writes
 * in a ContentValues and sends them in one saveQuietly call on commit, clearing the store first if
 * clear() was called. Booleans are written as 1 or 0 so that toBoolean can read them back.
 */
package app.lottie.wallpaper;

import android.content.ContentValues;
import android.content.Context;

import app.prefs.PrefStoreHolder;
import app.prefs.SafePrefStore;

public abstract class Prefs {

    public static String getString(final Object value, String def) {
        return toStringValue(value, def);
    }

    public static float getFloat(final Object value, float def) {
        return toFloat(value, def);
    }

    public static boolean getBoolean(final Object value, boolean def) {
        return toBoolean(value, def);
    }

    public static int getInt(final Object value, final int def) {
        return toInt(value, def);
    }

    public static String toStringValue(final Object value, String def) {
        // A non-null value must already be a String; anything else fails the cast.
        return value == null ? def : ((String) value);
    }

    public static float toFloat(final Object value, float def) {
        return value == null ? def : Float.valueOf(String.valueOf(value));
    }

    /**
     * Length decides the format: "true" or "false" go to parseBoolean, while a one-character value
     * is parsed as an int, so "1" is true and "0" false. An empty string would reach parseInt and
     * throw NumberFormatException.
     */
    public static boolean toBoolean(final Object value, final boolean def) {

        if (value == null) {
            return def;
        }

        // Stored either as a boolean string or as 1/0
        return String.valueOf(value).length() > 1

                ? Boolean.parseBoolean(String.valueOf(value))
                : Integer.parseInt(String.valueOf(value)) == 1;
    }

    /**
     * Values go through their string form, so a stored Integer or a numeric String both parse,
     * while non-numeric text throws NumberFormatException.
     */
    public static int toInt(final Object value, final int def) {
        return value == null

                ? def
                : Integer.valueOf(String.valueOf(value));
    }

    /**
     * Clears the whole store; the result is always 0.
     */
    public static int initialize(final Context context) {

        PrefStoreHolder.store.clearQuietly(context);

        return 0;
    }

    public static class PrefsEditor {

        public ContentValues values;
        public Context context;
        public boolean clearFirst;

        public PrefsEditor(Context context) {

            this.values = new ContentValues();
            this.context = context;
        }

        public void initialize() {

            Prefs.initialize(context);
        }

        public PrefsEditor putBoolean(String key, boolean value) {

            // Stored as 1 or 0, matching the single-character branch of toBoolean.
            values.put(key, value ? 1 : 0);
            return this;
        }

        public PrefsEditor putFloat(String key, float value) {

            values.put(key, value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {

            values.put(key, value);
            return this;
        }

        public PrefsEditor putString(String key, String value) {

            values.put(key, value);
            return this;
        }

        public PrefsEditor putNull(String key) {

            values.putNull(key);
            return this;
        }

        public PrefsEditor remove(String key) {

            // Removal writes an explicit null for the key rather than deleting it here.
            return putNull(key);
        }

        /**
         * The store is cleared when commit runs, before the values put on this editor are written.
         */
        public PrefsEditor clear() {

            clearFirst = true;
            return this;
        }

        public void apply() {

            // Runs synchronously through commit; there is no deferred write.
            commit();
        }

        public boolean commit() {

            try {

                if (clearFirst) {
                    PrefStoreHolder.store.clearQuietly(context);
                }
                return PrefStoreHolder.store.saveQuietly(context, values);

            } catch (IllegalArgumentException e) {

                // An IllegalArgumentException from the store is reported as a false result.
                return false;
            }
        }
    }

    public static class PrefsReader {

        public Context context;

        public PrefsReader(Context context) {
            this.context = context;
        }

        public void release() {
        }

        public boolean getBoolean(final String key, boolean defaultValue) {

            SafePrefStore store = PrefStoreHolder.store;
            // Without a store, every getter returns its default.
            if (store == null)
                return defaultValue;
            return Prefs.getBoolean(

                    store.getQuietly(context, key, "boolean"),
                    defaultValue
            );
        }


        public int getInt(final String key, final int defaultValue) {

            SafePrefStore store = PrefStoreHolder.store;
            if (store == null)
                return defaultValue;

            return Prefs.getInt(

                    store.getQuietly(context, key, "integer"),
                    defaultValue
            );
        }

        public String getString(final String key, String defaultValue) {

            SafePrefStore store = PrefStoreHolder.store;
            if (store == null)
                return defaultValue;
            return Prefs.getString(

                    store.getQuietly(context, key, "string"),
                    defaultValue
            );
        }

        public float getFloat(final String key, float defaultValue) {

            SafePrefStore store = PrefStoreHolder.store;
            if (store == null)
                return defaultValue;

            return Prefs.getFloat(

                    store.getQuietly(context, key, "float"),
                    defaultValue
            );
        }

        public PrefsEditor edit() {
            return new PrefsEditor(context);
        }
    }

    /**
     * Binds the reader to the application context rather than the context passed in.
     */
    public static PrefsReader getReader(Context context) {
        return new PrefsReader(context.getApplicationContext());
    }
}

/*
 * Keeps one static SafePrefStore for the process; initStore replaces it with a store that has no
 * database and so uses only shared preferences.
 */
package app.prefs;

import android.content.Context;

public class PrefStoreHolder {

	public final Context context;
	public static SafePrefStore store;

	public PrefStoreHolder( final Context context ){
		this.context = context;
	}

	public PrefStoreHolder initStore(){
		store = new SafePrefStore( null );
		return this;
	}
}

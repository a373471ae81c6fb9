/*
 * Wraps PrefStore so that constraint errors while clearing or saving end quietly: clear just
 * returns and save reports false. Other exceptions still propagate, and get is passed through
 * unchanged.
 */
package app.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class SafePrefStore extends PrefStore {

	public SafePrefStore( SQLiteDatabase database ) {
		super( database );
	}

	public void clearQuietly( Context context ){
		try {
			super.clear( context );
		} catch( SQLiteConstraintException e ){
			return;
		}
	}

	public boolean saveQuietly( Context context, ContentValues values ){
		try {
			return super.save( context, values );
		} catch( SQLiteConstraintException e ){
			return false;
		}
	}

	public Object getQuietly( Context context, String key, String type ){
		return super.get( context, key, type );
	}
}

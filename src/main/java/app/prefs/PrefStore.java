/*
 * Keeps key/value preferences in a "pref" table of an optional SQLite database and mirrors them
 * into the app's default shared preferences. Writes go to both stores, while reads try the table
 * first and fall back to the shared preferences, converting by a type name. One read/write lock
 * guards the table for all three operations, and save takes the write lock through a transaction
 * listener. When the database is null, every operation uses only the shared preferences.
 */
package app.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract public class PrefStore{

	public SQLiteDatabase database;
	/**
	 * get holds the read lock, so several reads can query together, while clear and save hold the
	 * write lock and so exclude readers and each other.
	 */
	public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	public final Lock readLock = rwLock.readLock();
	public final Lock writeLock = rwLock.writeLock();

	public PrefStore( SQLiteDatabase database ) {
	this.database = database;
	}

	/**
	 * The anonymous listener in save uses this static accessor to reach the enclosing instance's
	 * write lock.
	 */
	public static Lock getWriteLock( PrefStore store ){
		return store.writeLock;
	}

	public void clear( Context context ){
		if( database != null ) {
			writeLock.lock();
			try {
				database.execSQL( "DELETE FROM pref" );
			} finally {
				writeLock.unlock();
			}
		}
		// Reached only if the table delete did not throw, and it runs with no lock held.
		PreferenceManager
			.getDefaultSharedPreferences( context.getApplicationContext() )
			.edit()
			.clear()
			.apply();
	}

	// Writes to both the database and the default shared preferences; the result only
	// reflects the database when writing the shared preferences failed.
	public boolean save( Context context, ContentValues values ){
		boolean successful = false;
		if( database != null ) {
			try {
				// The listener holds the write lock for the whole transaction: it is taken on
				// begin and released on either commit or rollback, so endTransaction frees it
				// whichever way the transaction ends.
				final SQLiteTransactionListener listener = new SQLiteTransactionListener() {
					@Override
					public void onBegin() {
						PrefStore.getWriteLock( PrefStore.this ).lock();
					}

					@Override
					public void onCommit() {
						PrefStore.getWriteLock( PrefStore.this ).unlock();
					}

					@Override
					public void onRollback() {
						PrefStore.getWriteLock( PrefStore.this ).unlock();
					}
				};
				database.beginTransactionWithListenerNonExclusive( listener );
				String query;
				for( Map.Entry<String, Object> entry : values.valueSet() ) {
					// Deleting and then inserting each key acts as an upsert, so a key saved
					// repeatedly keeps one row.
					query = "DELETE FROM pref WHERE prefKey = ?;";
					database.execSQL( query, new Object[]{ entry.getKey() } );
					query = "INSERT INTO pref ('prefKey','prefValue') VALUES (?,?)";
					// String.valueOf stores every value as text, so a null value becomes the
					// string "null" in the table.
					database.execSQL( query, new Object[]{ entry.getKey(), String.valueOf( entry.getValue() ) } );
				}
				database.setTransactionSuccessful();
				// This is reached only after every row is written; any exception skips it, so
				// endTransaction rolls back and successful stays false.
				successful = true;
			} catch( Exception e ){
				//nothing
			} finally {
				database.endTransaction();
			}
		}
		try {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( context.getApplicationContext() ).edit();
			Object value;
			String key;
			for( Map.Entry<String, Object> entry : values.valueSet() ) {
				value = entry.getValue();
				key   = entry.getKey();
				// A null value removes the key, and a value of any type outside the five checked
				// here is skipped.
				if( value == null ) {
					editor.remove( key );
				} else if( value instanceof String ) {
					editor.putString( key, (String) value );
				} else if( value instanceof Boolean ) {
					editor.putBoolean( key, (Boolean) value );
				} else if( value instanceof Long ) {
					editor.putLong( key, (Long) value );
				} else if( value instanceof Integer ) {
					editor.putInt( key, (Integer) value );
				} else if( value instanceof Float ) {
					editor.putFloat( key, (Float) value );
				}
			}
			editor.apply();
		} catch( Exception e ){
			return successful;
		}
		// Returns true whenever the shared-preference write succeeded, even if the database step
		// failed.
		return true;
	}

	// Reads from the database first; falls back to the shared preferences when the key
	// is not found there or the query fails.
	public Object get( Context context, String key, String type ){
		Object value       = null;
		boolean found = false;
		if( database != null ) {
			Cursor cursor = null;
			readLock.lock();
			try {
				cursor = database.rawQuery(
						"SELECT prefValue FROM pref WHERE prefKey = ?;",
						new String[]{key} );
				if( cursor.moveToFirst() ) {
					// Values from the table always come back as a String whatever type was asked
					// for; type is only used on the fallback path.
					value = cursor.getString( 0 );
					found = true;
				}
			} catch( Exception e ){
				value = null;
				found = false;
			} finally{
				if( cursor != null ) {
					try {
						cursor.close();
					} catch( Exception e ){
						// A failed close drops a value already found and sends the read to the
						// shared preferences.
						found = false;
					}
				}
				readLock.unlock();
			}
			if( found ) {
				return value;
			}
		}
		final SharedPreferences preferences;
		try {
			preferences = PreferenceManager.getDefaultSharedPreferences( context.getApplicationContext() );
		} catch( Exception e ){
			return null;
		}
		// A missing key returns null rather than a type default.
		if( !preferences.contains( key ) ) {
			return null;
		}
		try {
			// An unknown type name matches no case and leaves value null; a null type throws, is
			// caught, and also returns null.
			switch( type ) {
				case "string": value  = preferences.getString( key, null );   break;
				case "long":   value  = preferences.getLong( key, 0L );       break;
				// A boolean stored in another form falls through: a key saved with putInt(1)
				// returns Integer 1, not true.
				case "boolean":
					try {
						value = preferences.getBoolean( key, false );
					} catch( ClassCastException e ){
						try {
							value = preferences.getInt( key, 0 );
						} catch( ClassCastException e2 ){
							value = preferences.getString( key, "false" );
						}
					}
					break;
				case "float":
					try {
						value = preferences.getFloat( key, 0f );
					} catch( ClassCastException e ){
						value = preferences.getString( key, "0" );
					}
					break;
				case "integer":
					try {
						value = preferences.getInt( key, 0 );
					} catch( ClassCastException e ){
						value = preferences.getString( key, "0" );
					}
					break;
			}
		} catch( Exception e ){
			//do nothing
		}
		return value;
	}
}

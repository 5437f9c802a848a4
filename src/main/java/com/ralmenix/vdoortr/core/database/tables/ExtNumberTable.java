/*
 * Each operation gets a database from DatabaseHelper.getInstance() when it is called and runs the
 * matching SQLiteDatabase call on the extNumber table. It returns what that call returns: a
 * cursor, a new row id or a count of affected rows.
 */
package com.ralmenix.vdoortr.core.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmenix.vdoortr.core.database.DatabaseHelper;
import com.ralmenix.vdoortr.net.DataStore;

/**
 * Reads and writes only the "extNumber" table through the shared DatabaseHelper instance.
 */
public class ExtNumberTable extends BaseTable implements DataStore {

	public ExtNumberTable() {
		super();
	}

	@Override
	public Cursor query(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A readable database is enough for queries; every other method takes the writable one.
		SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance().getReadableDatabase();
		// Empty group-by and having strings add no clause; the caller must close the returned
		// cursor.
		return sqLiteDatabase.query("extNumber", projection,
				selection, selectionArgs, "", "", sortOrder);
	}

	@Override
	public long insert(ContentValues initialValues) {
		SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
		// Returns the new row id, or -1 when the insert fails; with a null nullColumnHack, an
		// empty ContentValues cannot produce a row.
		return writableDatabase.insert("extNumber", null,
				initialValues);
	}
	
	@Override
	public int delete(String where, String[] whereArgs) {
		SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
		// A null where clause deletes every row and returns how many were removed.
		return writableDatabase.delete("extNumber", where,
				whereArgs);
	}

	@Override
	public int update(ContentValues cv, String selection, String[] selectionArgs) {
		SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
		// Returns the number of rows changed; a null selection updates every row.
		return sqLiteDatabase.update("extNumber", cv, selection, selectionArgs);
	}

	@Override
	public int bulkInsert(ContentValues[] initialValues) {
		int iInsertCount = 0;
		SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
		// One transaction wraps the whole batch; an empty array commits nothing and returns 0.
		sqLiteDatabase.beginTransaction();
		for (ContentValues cv : initialValues) {
			// insert gives -1 on failure, so only rows with a positive id are counted.
			if (sqLiteDatabase.insert("extNumber", null, cv) > 0) {
				iInsertCount++;
			}
		}
		// The batch is marked successful after the loop even if some rows failed, so the rows that
		// did insert are committed.
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		return iInsertCount;
	}
}

/*
 * Gives create, read, update and delete access to the "area" SQLite table through the DataStore
 * interface. Each method asks the shared DatabaseHelper for a database on every call and passes
 * its arguments unchanged to SQLiteDatabase. bulkInsert groups many inserts into one transaction.
 */
package com.ralmenix.vdoortr.core.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmenix.vdoortr.core.database.DatabaseHelper;
import com.ralmenix.vdoortr.net.DataStore;

public class AreaTable extends BaseTable implements DataStore {

	public AreaTable() {
		super();
	}

	@Override
	public Cursor query(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance().getReadableDatabase();
		// Empty groupBy and having strings are left out of the built SQL, so rows come back
		// ungrouped.
		return sqLiteDatabase.query("area", projection,
				selection, selectionArgs, "", "", sortOrder);
	}

	@Override
	public long insert(ContentValues initialValues) {
		SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
		// Returns the new row ID, or -1 when SQLite rejects the row.
		return writableDatabase.insert("area", null,
				initialValues);
	}
	
	@Override
	public int delete(String where, String[] whereArgs) {
		SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
		// A null where clause removes every row; the return is how many rows went.
		return writableDatabase.delete("area", where,
				whereArgs);
	}

	@Override
	public int update(ContentValues cv, String selection, String[] selectionArgs) {
		SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
		return writableDatabase.update("area", cv, selection, selectionArgs);
	}

	@Override
	public int bulkInsert(ContentValues[] initialValues) {
		int iInsertCount = 0;
		SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
		writableDatabase.beginTransaction();
		for (ContentValues cv : initialValues) {
			// insert gives -1 on failure, so only rows that got a positive ID add to the count.
			// For example, 3 values with one rejected returns 2, and an empty array returns 0.
			if (writableDatabase.insert("area", null, cv) > 0) {
				iInsertCount++;
			}
		}
		writableDatabase.setTransactionSuccessful();
		writableDatabase.endTransaction();
		return iInsertCount;
	}
}

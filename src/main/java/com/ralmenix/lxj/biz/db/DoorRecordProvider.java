/*
 * Serves the door_record table of BaseDatabaseHelper's database through a ContentProvider. query
 * and delete pass their selection and args through BaseDatabaseHelper.buildWhere and
 * buildWhereArgs before they reach SQLite. insert and delete call notifyChange only when a row
 * really changed.
 */
package com.ralmenix.lxj.biz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.utils.HoriConstants;

/**
 * 对讲记录的ContentProvider：content://<宿主appId>.biz.doorrecordprovider/door_record
 * 查询和删除只作用于当前账号（USER_ID）的记录；插入的内容原样写入。
 */
public class DoorRecordProvider extends BaseContentProvider {
    private static final String TABLE = "door_record";

    private BaseDatabaseHelper dbHelper;

    public static Uri getRecordUri() {
        // The authority is rebuilt on every call from the host app id, so it follows whichever
        // host the client reports.
        return Uri.parse("content://" + HoriConstants.getHostAppId(HoriLxjClient.client()) + ".biz.doorrecordprovider/" + TABLE);
    }

    @Override
    String getTag() {
        return "DoorRecordProvider";
    }

    @Override
    Uri getContentUri() {
        return getRecordUri();
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; the database itself is opened later by getReadableDatabase
        // or getWritableDatabase.
        dbHelper = new BaseDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The selection and its args go through the helper together so the where text and its ?
        // placeholders stay matched.
        return db.query(TABLE, projection, BaseDatabaseHelper.buildWhere(selection),
                BaseDatabaseHelper.buildWhereArgs(selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure; in that case null is returned and no
        // observers are notified.
        if (id < 0) {
            return null;
        }
        notifyChange();
        // On success the new row id is appended to the URI; for example, id 12 gives
        // .../door_record/12.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(TABLE, BaseDatabaseHelper.buildWhere(selection),
                BaseDatabaseHelper.buildWhereArgs(selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

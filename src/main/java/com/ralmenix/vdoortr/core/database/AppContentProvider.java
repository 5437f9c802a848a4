/*
 * Serves the seven app tables through Android's ContentProvider interface. Each call matches the
 * URI to an integer code, takes the DataStore registered for that code in tableHandlers, wraps it
 * in a DataStoreWrapper and lets the wrapper run the operation. setAuthority must run before any
 * call, because the static block fills only tableHandlers and the matcher stays empty until
 * setAuthority adds its entries. onCreate must also run first, since it sets the ContentResolver
 * that query and the write methods use for change notifications.
 */
package com.ralmenix.vdoortr.core.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.ralmenix.vdoortr.core.transport.DataStoreWrapper;
import com.ralmenix.vdoortr.core.database.tables.AreaTable;
import com.ralmenix.vdoortr.core.database.tables.DoorGroupTable;
import com.ralmenix.vdoortr.core.database.tables.DoorNumTable;
import com.ralmenix.vdoortr.core.database.tables.ExtNumberTable;
import com.ralmenix.vdoortr.core.database.tables.LockGroupTable;
import com.ralmenix.vdoortr.core.database.tables.LockTable;
import com.ralmenix.vdoortr.core.database.tables.PmnNumTable;
import com.ralmenix.vdoortr.net.DataStore;
import com.ralmenix.vdoortr.sip.Logger;

/**
 * Routes each table URI to a DataStore handler by matcher code 1 to 7. The codes in tableHandlers
 * and those added in setAuthority must stay equal.
 */
public class AppContentProvider extends ContentProvider {

    private static final String TAG = AppContentProvider.class.getSimpleName();
    /**
     * Set in onCreate; every operation below uses it for notifications, so it is null until the
     * framework has created the provider.
     */
    private ContentResolver contentResolver = null;
    /**
     * Starts with a dot so that setAuthority can put a package-style prefix in front; with prefix
     * "app" it becomes "app.vdoortr.msghandler.appcontentproviderhandler".
     */
    public static String authority = ".vdoortr.msghandler.appcontentproviderhandler";
    /**
     * These URI strings are built from the unprefixed authority at class load and are rebuilt by
     * setAuthority, so read them only after it has run.
     */
    public static String doorGroupUri = "content://" + authority + "/" + VdoorSQL.TABLE_DOORGROUP;
    public static String lockGroupUri = "content://" + authority + "/" + VdoorSQL.TABLE_LOCKGROUP;
    public static String lockUri = "content://" + authority + "/" + VdoorSQL.TABLE_LOCK;
    public static String doorNumUri = "content://" + authority + "/" + VdoorSQL.TABLE_DEVICE;
    public static String areaUri = "content://" + authority + "/" + VdoorSQL.TABLE_AREA;
    public static String extNumberUri = "content://" + authority + "/" + VdoorSQL.TABLE_EXT_NUMBER;
    public static String pmNumUri = "content://" + authority + "/" + VdoorSQL.TABLE_PMNUM;
    /**
     * Empty at class load; a URI it cannot match yields UriMatcher.NO_MATCH (-1), for which
     * tableHandlers holds no entry, so SparseArray.get returns null.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static SparseArray<DataStore> tableHandlers = new SparseArray<>();

    static {
        tableHandlers.put(1, new DoorGroupTable());
        tableHandlers.put(2, new LockGroupTable());
        tableHandlers.put(3, new LockTable());
        tableHandlers.put(4, new DoorNumTable());
        tableHandlers.put(5, new AreaTable());
        tableHandlers.put(6, new PmnNumTable());
        tableHandlers.put(7, new ExtNumberTable());
    }

    /**
     * Each call puts prefix in front of the current authority, rebuilds all seven URI strings from
     * the new value and adds the seven table paths to the matcher under it; authority is
     * reassigned first so every string and matcher entry uses the prefixed form.
     */
    public static void setAuthority(String prefix) {
        authority = prefix + authority;

        doorGroupUri = "content://" + authority + "/" + VdoorSQL.TABLE_DOORGROUP;
        lockGroupUri = "content://" + authority + "/" + VdoorSQL.TABLE_LOCKGROUP;
        lockUri = "content://" + authority + "/" + VdoorSQL.TABLE_LOCK;
        doorNumUri = "content://" + authority + "/" + VdoorSQL.TABLE_DEVICE;
        areaUri = "content://" + authority + "/" + VdoorSQL.TABLE_AREA;
        extNumberUri = "content://" + authority + "/" + VdoorSQL.TABLE_EXT_NUMBER;
        pmNumUri = "content://" + authority + "/" + VdoorSQL.TABLE_PMNUM;
        uriMatcher.addURI(authority, VdoorSQL.TABLE_DOORGROUP, 1);
        uriMatcher.addURI(authority, VdoorSQL.TABLE_LOCKGROUP, 2);
        uriMatcher.addURI(authority, VdoorSQL.TABLE_LOCK, 3);
        uriMatcher.addURI(authority, VdoorSQL.TABLE_DEVICE, 4);
        uriMatcher.addURI(authority, VdoorSQL.TABLE_AREA, 5);
        uriMatcher.addURI(authority, VdoorSQL.TABLE_PMNUM, 6);
        uriMatcher.addURI(authority, VdoorSQL.TABLE_EXT_NUMBER, 7);
    }

    @Override
    public boolean onCreate() {
        Logger.logDebug(TAG, "onCreate");
        contentResolver = getContext().getContentResolver();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        DataStore handler = tableHandlers.get(code);
        DataStoreWrapper wrapper = new DataStoreWrapper(handler);
        // A null cursor from the wrapper, whatever its cause, is reported below as an unknown URI
        // rather than returned.
        Cursor cursor = wrapper.query(projection,selection,selectionArgs,sortOrder);
        if(cursor != null){
            // Registers the cursor on the same table URI that insert, delete, update and
            // bulkInsert notify, so an open cursor learns of writes to its table.
            cursor.setNotificationUri(contentResolver,uri);
        }else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = uriMatcher.match(uri);
        DataStore handler = tableHandlers.get(code);
        DataStoreWrapper wrapper = new DataStoreWrapper(handler);

        final long rowId = wrapper.insert(values);
        // A negative row id means nothing was inserted, so the method returns null and sends no
        // notification; on success it returns the table URI itself, not a URI for the new row.
        if(rowId < 0)
        {
            return null;
        }
        contentResolver.notifyChange(uri,null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        DataStore handler = tableHandlers.get(code);
        DataStoreWrapper wrapper = new DataStoreWrapper(handler);
        int deleteNum = wrapper.delete(selection,selectionArgs);
        // Notifies even when deleteNum is 0, unlike bulkInsert.
        contentResolver.notifyChange(uri,null);
        return deleteNum;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int code = uriMatcher.match(uri);
        DataStore handler = tableHandlers.get(code);
        DataStoreWrapper wrapper = new DataStoreWrapper(handler);
        int ret = wrapper.bulkInsert(values);

        // Only a positive count triggers a notification; when 0 rows are inserted, observers are
        // not told.
        if (ret > 0) {
            contentResolver.notifyChange(uri, null);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        DataStore handler = tableHandlers.get(code);
        DataStoreWrapper wrapper = new DataStoreWrapper(handler);
        int updateNum = wrapper.update(values,selection,selectionArgs);
        // Notifies whatever updateNum is, including 0.
        contentResolver.notifyChange(uri,null);
        return updateNum;
    }

}

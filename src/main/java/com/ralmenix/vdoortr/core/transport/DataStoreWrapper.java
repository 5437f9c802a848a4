/*
 * Null-guarding front for a DataStore: every call goes straight to the wrapped store with
 * unchanged arguments. Without a store it returns a sentinel instead of throwing: null for query,
 * -1 for the others.
 */
package com.ralmenix.vdoortr.core.transport;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralmenix.vdoortr.net.DataStore;

//本类包装了 DataStore 接口的实现，在这里进行数据读写操作
public class DataStoreWrapper  {
    /**
     * 保存了传入的存储工具接口实现类
     */
    private DataStore store;

    public DataStoreWrapper(DataStore store) {
        this.store = store;
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (store == null){
            return null;
        }
        return store.query(projection, selection, selectionArgs, sortOrder);
    }

    public long insert(ContentValues values) {
        if (store == null){
            return -1;
        }
        return store.insert(values);
    }

    /**
     * With no store, delete, update and bulkInsert answer -1 rather than 0, so callers that treat
     * the result as a row count must check for it.
     */
    public int delete(String where, String[] whereArgs) {
        if (store == null){
            return -1;
        }
        return store.delete(where, whereArgs);
    }

    public int update(ContentValues values, String where, String[] selectionArgs) {
        if (store == null){
            return -1;
        }
        return store.update(values, where, selectionArgs);
    }

    public int bulkInsert(ContentValues[] values) {
        if (store == null){
            return -1;
        }
        return store.bulkInsert(values);
    }
}

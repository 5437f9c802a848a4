/*
 * Creates and manages the local SQLite database hori.db at version 1, with a door_record table and
 * a key_value cache table, and offers static helpers that restrict queries to the current account.
 * buildWhere and buildWhereArgs work as a pair: the first adds a USER_ID placeholder and the
 * second puts the account in as its first argument. buildSelection writes the account straight
 * into the SQL text instead.
 */
package com.ralmenix.lxj.biz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.biz.utils.log.LogKit;

public class BaseDatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "BaseDatabaseHelper";

    /**
     * key is the primary key, so a plain insert of an existing key fails, and neither column may
     * hold null.
     */
    private static final String KV_TABLE_CREATE =
            "CREATE TABLE key_value (key TEXT NOT NULL, value TEXT NOT NULL, PRIMARY KEY(key))";

    public static final String DATABASE_NAME = "hori.db";
    public static final int DATABASE_VERSION = 1;

    public BaseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogKit.i(TAG, "创建对讲记录表");
        db.execSQL("CREATE TABLE door_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, organization_seq TEXT, area_name TEXT, "
                + "terminal_name TEXT, answer_account TEXT, answer_type TEXT, is_answer TEXT, duration TEXY, call_time TEXT, call_type TEXT, status TEXT);");
        LogKit.i(TAG, "创建缓存表 : " + KV_TABLE_CREATE);
        db.execSQL(KV_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogKit.i(TAG, "数据库版本升级: from " + oldVersion + " to " + newVersion);

        // Any version change drops both tables and rebuilds them empty, so stored door records and
        // cached values are lost.
        db.execSQL("DROP TABLE IF EXISTS door_record");
        db.execSQL("DROP TABLE IF EXISTS key_value");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this lets the app open a database left by a newer version, which
        // SQLiteOpenHelper would otherwise refuse, at the cost of the same data loss as an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS door_record");
        db.execSQL("DROP TABLE IF EXISTS key_value");

        onCreate(db);
    }

    public static String buildWhere(String where){
        String whereClause;

        if(null == where || where.isEmpty()){
            whereClause = "USER_ID = ? ";
        }else{
            whereClause = "USER_ID = ? and " + where;
        }

        return whereClause;
    }

    /**
     * Returns a new array with the account at index 0 and the caller's args after it, matching the
     * placeholder order from buildWhere: {"1"} becomes {account, "1"}, and null or empty gives
     * {account}.
     */
    public static String[] buildWhereArgs(String[] where_args){
        String[] whereArgsArray;

        if(null == where_args || 0 == where_args.length){
            whereArgsArray = new String[1];
            whereArgsArray[0] = HoriConstants.getAccount();
        }else{
            whereArgsArray = new String[where_args.length + 1];
            whereArgsArray[0] = HoriConstants.getAccount();

            System.arraycopy(where_args, 0, whereArgsArray, 1, where_args.length);
        }

        return  whereArgsArray;
    }

    public static String buildSelection(String selection) {

        String sSelection;

        if(null == selection || selection.isEmpty()){
            sSelection = "USER_ID = '" + HoriConstants.getAccount() + "' ";
        }else{
            sSelection = "USER_ID = '" + HoriConstants.getAccount() + "' and " + selection;
        }

        return sSelection;
    }
}

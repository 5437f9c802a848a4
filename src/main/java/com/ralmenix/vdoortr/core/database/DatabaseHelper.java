/*
 * Opens the app's SQLite database through SQLiteOpenHelper using the name and version in VdoorSQL.
 * It creates all seven tables on first use and adds the face activation column when an older
 * database is upgraded. getInstance hands out one shared helper, built lazily with double-checked
 * locking on the volatile field.
 */
package com.ralmenix.vdoortr.core.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.sip.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static volatile DatabaseHelper instance;

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper();
                }
            }
        }
        return instance;

    }

    public DatabaseHelper() {
        // TrKit.getAppContext() must already return a context when the first instance is built.
        super(TrKit.getAppContext(), VdoorSQL.DATABASE_NAME, null, VdoorSQL.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // All seven statements share one try block, so if one throws SQLException the tables after
        // it are not created; the error is only logged, and only when it has a message.
        try{
            Logger.logDebug(TAG, "onCreate Database.");
            // 创建 area 表
            db.execSQL(VdoorSQL.TABLE_AREA_CREATE);

            // 创建 doornum 表
            db.execSQL(VdoorSQL.TABLE_DEVICE_CREATE);

            // 创建 doorgroup 表
            db.execSQL(VdoorSQL.TABLE_DOORGROUP_CREATE);

            // 创建 lock 表
            db.execSQL(VdoorSQL.TABLE_LOCK_CREATE);

            // 创建 lockgroup 表
            db.execSQL(VdoorSQL.TABLE_LOCKGROUP_CREATE);

            //创建 extnumber 表
            db.execSQL(VdoorSQL.TABLE_EXT_NUMBER_CREATE);

            //创建 pmnum 表
            db.execSQL(VdoorSQL.TABLE_PMNUM_CREATE);
        }catch(SQLException sqle){
            String exceptionMsg = sqle.getMessage();
            if(!TextUtils.isEmpty(exceptionMsg)) {
                Logger.logError(TAG, exceptionMsg);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logError("oldVersion", "oldVersion=" + oldVersion);
        Logger.logError("newVersion", "newVersion=" + newVersion);
        // Visits every version after oldVersion through newVersion. Example: upgrading from 1 to 2
        // visits 2, so the column is added once; from 2 to 3 it is not added again.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            if (version == 2) {
                addFaceActivateStatusColumn(db);
            }
        }
    }

    /**
     * Fresh databases get faceActivateStatus from TABLE_DEVICE_CREATE, since onCreate rather than
     * onUpgrade runs for them, so this ALTER serves only version 1 databases. The table and column
     * names here are literals and must match VdoorSQL.TABLE_DEVICE and
     * KEY_DEVICE_FACE_ACTIVATE_STATUS.
     */
    private void addFaceActivateStatusColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE doornum ADD COLUMN faceActivateStatus TEXT ");
    }
}

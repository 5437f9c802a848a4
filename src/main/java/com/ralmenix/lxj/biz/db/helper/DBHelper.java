/*
 * Opens the greenDAO database hori_lxj.db and keeps one static DaoSession over it. initDB must run
 * before getDBSession, which otherwise returns null. When the file is first created, onCreate
 * builds the server config, area and door-group sort tables.
 */
package com.ralmenix.lxj.biz.db.helper;

import android.app.Application;

import com.ralmenix.lxj.biz.db.bean.AreaDao;
import com.ralmenix.lxj.biz.db.bean.DaoSession;
import com.ralmenix.lxj.biz.db.bean.DoorGroupSortBeanDao;
import com.ralmenix.lxj.biz.db.bean.ServerConfigDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * greenDAO数据库（服务器配置、小区、开门排序），与 BaseDatabaseHelper 的 hori.db 分开存放
 */
public class DBHelper {
    private static final String DATABASE_NAME = "hori_lxj.db";
    private static final int DATABASE_VERSION = 1;

    private static DaoSession daoSession;

    public static void initDB(Application application) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(application, DATABASE_NAME, DATABASE_VERSION) {
            @Override
            public void onCreate(Database db) {
                // Passing false means plain CREATE TABLE, which is enough because onCreate runs
                // only for a new database.
                ServerConfigDao.createTable(db, false);
                AreaDao.createTable(db, false);
                DoorGroupSortBeanDao.createTable(db, false);
            }
        };
        // getWritableDb opens the file right away, creating the tables on first run; calling
        // initDB again replaces the stored session.
        daoSession = new DaoSession(helper.getWritableDb());
    }

    public static DaoSession getDBSession() {
        return daoSession;
    }
}

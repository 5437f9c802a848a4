/*
 * Holds the database name and version, the table and column names, and the CREATE TABLE statements
 * that DatabaseHelper runs; the table names also serve as the URI paths AppContentProvider
 * matches. Each statement is built by string concatenation at class load, starting with the shared
 * _id column and ending with a column that has no trailing comma. Several tables reuse the same
 * column names, such as name, number and areaSerial, through separate constants with equal values.
 */
package com.ralmenix.vdoortr.core.database;

public class VdoorSQL {

    // 数据库相关
    public static final String DATABASE_NAME = "VdoorTRDatabase.db";
    private static final String TAG = "VdoorSQL";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which applies a
     * step only for the versions it checks; DatabaseHelper handles only version 2, so a new
     * version needs its own step there.
     */
    public static final int DATABASE_VERSION  = 2;

    // id字段创建
    private static final String KEY_ID_SQL = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

    // doorgroup 相关
    public static final String TABLE_DOORGROUP = "doorgroup";
    public static final String KEY_DOORGROUP_CODE = "code";                 //场景号
    public static final String KEY_DOORGROUP_NAME = "name";                 //场景名称
    public static final String KEY_DOORGROUP_TYPE = "type";                 //场景类型
    public static final String KEY_DOORGROUP_ID = "door_group_id";          //场景ID
    public static final String KEY_DOORGROUP_NUMBER = "number";             //场景门口机号码
    public static final String KEY_DOORGROUP_SHOW = "show";                 //是否显示
    public static final String KEY_DOORGROUP_EXIT = "exit";                 //是否有开锁权限
    public static final String KEY_DOORGROUP_SORT_ID = "sort_id";
    public static final String KEY_DOORGROUP_AREASERIAL = "areaSerial";   //小区编号
    /**
     * IF NOT EXISTS lets the statement run without failing on a database that already has the
     * table. Every column besides _id, sort_id included, is TEXT, so sorting by sort_id compares
     * strings and "10" comes before "9".
     */
    public static final String TABLE_DOORGROUP_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_DOORGROUP + " (" +
                    KEY_ID_SQL +
                    KEY_DOORGROUP_NAME + " TEXT, " +
                    KEY_DOORGROUP_AREASERIAL + " TEXT, " +
                    KEY_DOORGROUP_ID + " TEXT, " +
                    KEY_DOORGROUP_NUMBER + " TEXT, " +
                    KEY_DOORGROUP_SHOW + " TEXT, " +
                    KEY_DOORGROUP_EXIT + " TEXT, " +
                    KEY_DOORGROUP_TYPE + " TEXT, " +
                    KEY_DOORGROUP_SORT_ID + " TEXT, " +
                    KEY_DOORGROUP_CODE + " TEXT " +
                    " ); ";

    // lockgroup 相关
    public static final String TABLE_LOCKGROUP = "lockgroup";
    public static final String KEY_LOCKGROUP_NAME = "name";                // 锁组名称
    public static final String KEY_LOCKGROUP_SHOW = "show";                // 是否显示
    public static final String KEY_LOCKGROUP_TYPE = "type";                // 锁组类型
    public static final String KEY_LOCKGROUP_DOORGROUP_ID = "door_group_id";        //锁组的场景id  与门组中场景id对应
    public static final String KEY_LOCKGROUP_ID = "lock_group_id";        // 锁组id
    /**
     * Unlike the lock table, this one has no number, exit or code columns, and a lock group is
     * tied to a door group only through door_group_id.
     */
    public static final String TABLE_LOCKGROUP_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_LOCKGROUP + " (" +
                    KEY_ID_SQL +
                    KEY_LOCKGROUP_NAME + " TEXT, " +
                    KEY_LOCKGROUP_SHOW + " TEXT, " +
                    KEY_LOCKGROUP_TYPE + " TEXT, " +
                    KEY_LOCKGROUP_DOORGROUP_ID + " TEXT, " +
                    KEY_LOCKGROUP_ID + " TEXT " +
                    " ); ";

    // lock 相关
    public static final String TABLE_LOCK = "lock";
    public static final String KEY_LOCK_NAME = "name";              //锁名称
    public static final String KEY_LOCK_SHOW = "show";              //是否显示
    public static final String KEY_LOCK_NUM = "number";             //锁号码
    public static final String KEY_LOCK_EXIT = "exit";              //是否有权限门锁
    public static final String KEY_LOCK_CODE = "code";              //门锁编号
    public static final String KEY_LOCK_DOORGROUP_ID = "door_group_id";//锁对应门组id
    public static final String KEY_LOCK_LOCKGROUP_ID = "lock_group_id";// 锁对应锁组id
    public static final String KEY_LOCK_ID = "lock_id";           // 锁id
    /**
     * A lock row carries both lock_group_id and door_group_id, so it can be selected by either
     * parent without going through the lock group table.
     */
    public static final String TABLE_LOCK_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_LOCK + " (" +
                    KEY_ID_SQL +
                    KEY_LOCK_ID + " TEXT, " +
                    KEY_LOCK_NAME + " TEXT, " +
                    KEY_LOCK_NUM + " TEXT, " +
                    KEY_LOCK_EXIT + " TEXT, " +
                    KEY_LOCK_CODE + " TEXT, " +
                    KEY_LOCK_SHOW + " TEXT, " +
                    KEY_LOCK_LOCKGROUP_ID + " TEXT, " +
                    KEY_LOCK_DOORGROUP_ID + " TEXT " +
                    " ); ";

    // DoorNum 相关
    public static final String TABLE_DEVICE = "doornum";            // 门口机表
    public static final String KEY_DEVICE_TYPE = "type";            // 设备类型
    /**
     * The constant is named CODE but the column is number, the same column name that the door
     * group, lock, extNumber and pmnum tables use.
     */
    public static final String KEY_DEVICE_CODE = "number";          // 门口机号
    public static final String KEY_DEVICE_NAME = "name";            // 门口机名称
    public static final String KEY_DEVICE_CORNET = "cornet";        // 门口机短号
    public static final String KEY_DEVICE_IMSACCOUNT = "pstnNum";   // 门口机pstn 号码
    public static final String KEY_DEVICE_AREASERIAL = "areaSerial";// 小区编号
    public static final String KEY_DEVICE_AREANAME = "areaName";    // 小区名称
    public static final String KEY_DEVICE_LOCATIONNAME = "locationName";// 设备位置名称
    public static final String KEY_DEVICE_SMALLNAME = "smallName";  //门口机别名
    public static final String KEY_DEVICE_DOORGROUP = "doorGroup";   //门口机对应的场景号
    /**
     * The only integer column besides _id, so ordering by orderValue is numeric and 2 sorts before
     * 10.
     */
    public static final String KEY_DEVICE_ORDER = "orderValue";   //门口机在场景内的显示位置
    /**
     * Part of the create statement for fresh databases and added by DatabaseHelper's upgrade step
     * for version 1 databases; because it is added there by ALTER without a default, rows that
     * existed before the upgrade hold NULL in it.
     */
    public static final String KEY_DEVICE_FACE_ACTIVATE_STATUS = "faceActivateStatus";  //激活状态
    public static final String TABLE_DEVICE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE + " (" +
                    KEY_ID_SQL +
                    KEY_DEVICE_NAME + " TEXT, " +
                    KEY_DEVICE_CODE + " TEXT, " +
                    KEY_DEVICE_AREASERIAL + " TEXT, " +
                    KEY_DEVICE_AREANAME + " TEXT, " +
                    KEY_DEVICE_IMSACCOUNT + " TEXT, " +
                    KEY_DEVICE_CORNET + " TEXT, " +
                    KEY_DEVICE_TYPE + " TEXT, " +
                    KEY_DEVICE_LOCATIONNAME + " TEXT, " +
                    KEY_DEVICE_SMALLNAME + " TEXT, " +
                    KEY_DEVICE_DOORGROUP + " TEXT, " +
                    KEY_DEVICE_ORDER + " integer, " +
                    KEY_DEVICE_FACE_ACTIVATE_STATUS + " TEXT " +
                    " ); ";

    // area 相关
    public static final String TABLE_AREA = "area";  // 小区表
    public static final String KEY_AREA_AREASERIAL = "areaSerial";
    public static final String KEY_AREA_AREANAME = "areaName";
    /**
     * Holds only the area serial and name; doorgroup, doornum and pmnum rows carry the serial in
     * their own areaSerial column, and doornum and pmnum also copy the name.
     */
    public static final String TABLE_AREA_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_AREA + " (" +
                    KEY_ID_SQL +
                    KEY_AREA_AREASERIAL + " TEXT, " +
                    KEY_AREA_AREANAME + " TEXT " +
                    " ); ";

    //外线号码相关
    public static final String TABLE_EXT_NUMBER = "extNumber";
    public static final String KEY_EXT_NUMBER = "number";
    public static final String KEY_EXT_NAME = "name";
    /**
     * The URI path built from this name is matched by UriMatcher, which compares path segments
     * exactly, so the mixed case must be kept in URIs.
     */
    public static final String TABLE_EXT_NUMBER_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_EXT_NUMBER + " (" +
                    KEY_ID_SQL +
                    KEY_EXT_NUMBER + " TEXT, " +
                    KEY_EXT_NAME + " TEXT " +
                    " ); ";

    // PMNum 相关
    public static final String TABLE_PMNUM = "pmnum";               // 智能短号表
    public static final String KEY_PMN_NUMBER = "number";           // 智能短号分机号
    public static final String KEY_PMN_NAME = "name";               // 智能短号设备名称
    public static final String KEY_PMN_AREASERIAL = "areaSerial";   // 智能短号小区编号
    public static final String KEY_PMN_AREANAME = "areaName";       // 智能短号小区名称
    public static final String KEY_PMN_FILENAME = "filename";       // 智能短号设备存储路径
    public static final String TABLE_PMNUM_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_PMNUM + " (" +
                    KEY_ID_SQL +
                    KEY_PMN_NUMBER + " TEXT, " +
                    KEY_PMN_NAME + " TEXT, " +
                    KEY_PMN_AREASERIAL + " TEXT, " +
                    KEY_PMN_AREANAME + " TEXT, " +
                    KEY_PMN_FILENAME + " TEXT " +
                    "); ";

}

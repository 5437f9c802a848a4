/*
 * One instance per process, reached through getManager, holds a DataStoreWrapper for each table.
 * Writes copy each model's getters into ContentValues keyed by VdoorSQL column constants, pass the
 * whole array to bulkInsert and return the count it reports. Reads walk a cursor and build models
 * from the same columns. deleteAllData resets the stored config version before emptying the six
 * stores. The account and the SIP settings go through AccountStore and Prefs instead of the
 * stores.
 */
package com.ralmenix.vdoortr.managers;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralmenix.vdoortr.core.database.VdoorSQL;
import com.ralmenix.vdoortr.core.database.tables.AreaTable;
import com.ralmenix.vdoortr.core.database.tables.DoorGroupTable;
import com.ralmenix.vdoortr.core.database.tables.DoorNumTable;
import com.ralmenix.vdoortr.core.database.tables.LockGroupTable;
import com.ralmenix.vdoortr.core.database.tables.LockTable;
import com.ralmenix.vdoortr.core.database.tables.PmnNumTable;
import com.ralmenix.vdoortr.core.transport.AccountStore;
import com.ralmenix.vdoortr.core.transport.DataStoreWrapper;
import com.ralmenix.vdoortr.models.AreaModel;
import com.ralmenix.vdoortr.models.DoorGroupModel;
import com.ralmenix.vdoortr.models.LockGroupModel;
import com.ralmenix.vdoortr.models.LockModel;
import com.ralmenix.vdoortr.models.PmnDeviceModel;
import com.ralmenix.vdoortr.models.SipConfiguration;
import com.ralmenix.vdoortr.models.TerminalModel;
import com.ralmenix.vdoortr.models.User;
import com.ralmenix.vdoortr.sip.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块数据的统一入口: 登录账号(AccountStore), sip配置(ConfigSyncManager 写入的 Prefs),
 * 门禁数据表(DataStoreWrapper + tables, 与 AppContentProvider 读写同一个数据库)。
 */
public class VdoorDataManager {

    /**
     * Created on the first getManager call; the store fields below are built with it, once per
     * process.
     */
    private static VdoorDataManager manager;

    /**
     * Each store is tied to one table class for the manager's lifetime; deviceStore is the one
     * over DoorNumTable.
     */
    private DataStoreWrapper areaStore = new DataStoreWrapper(new AreaTable());
    private DataStoreWrapper deviceStore = new DataStoreWrapper(new DoorNumTable());
    private DataStoreWrapper doorGroupStore = new DataStoreWrapper(new DoorGroupTable());
    private DataStoreWrapper lockStore = new DataStoreWrapper(new LockTable());
    private DataStoreWrapper lockGroupStore = new DataStoreWrapper(new LockGroupTable());
    private DataStoreWrapper pmnStore = new DataStoreWrapper(new PmnNumTable());

    public static VdoorDataManager getManager() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // class lock, stops two first callers from each building one.
        if (manager == null) {
            synchronized (VdoorDataManager.class) {
                if (manager == null) {
                    manager = new VdoorDataManager();
                }
            }
        }
        return manager;
    }

    public void saveUser(User user) {
        AccountStore.saveAccount(user);
    }

    public User getUser() {
        return AccountStore.loadAccount();
    }

    public SipConfiguration getSipConfiguration() {
        // Each value uses an empty default when its Prefs key is unset. The nine values are passed
        // by position, so their order must match the SipConfiguration constructor's parameters.
        return new SipConfiguration(Prefs.get("key_sip_account", ""),
                Prefs.get("key_sip_password", ""),
                Prefs.get("key_sip_domain", ""),
                Prefs.get("key_sip_proxy", ""),
                Prefs.get("key_sip_proxy_port", ""),
                Prefs.get("key_sip_backup_port", ""),
                Prefs.get("key_cif_rate", ""),
                Prefs.get("key_dedicated_number", ""),
                Prefs.get("key_terminal_name", ""));
    }

    /**
     * 清除所有门禁数据表, 并忘掉已存的配置版本号, 下次同步重新下载配置
     */
    public void deleteAllData() {
        // The version is reset before any store is touched, so even if a delete throws partway,
        // the reset has already happened.
        Prefs.put("key_config_version", "0");
        // Stores are cleared in separate calls with no shared transaction, and the per-store
        // counts are discarded.
        deleteAllDataByArea();
        deleteAllDataByDevice();
        deleteAllDataByDoorGroup();
        deleteAllDataByLock();
        deleteAllDataByLockGroup();
        deleteAllDataByPmn();
    }

    public int deleteAllDataByArea() {
        // Passes a null where clause and null args to the wrapper and returns its count; the five
        // methods below follow the same pattern for their own stores.
        return areaStore.delete(null, null);
    }

    public int deleteAllDataByDevice() {
        return deviceStore.delete(null, null);
    }

    public int deleteAllDataByDoorGroup() {
        return doorGroupStore.delete(null, null);
    }

    public int deleteAllDataByLock() {
        return lockStore.delete(null, null);
    }

    public int deleteAllDataByLockGroup() {
        return lockGroupStore.delete(null, null);
    }

    public int deleteAllDataByPmn() {
        return pmnStore.delete(null, null);
    }

    public int insertAreaData(List<AreaModel> areas) {
        // One ContentValues per model, in list order; an empty list gives an empty array.
        ContentValues[] values = new ContentValues[areas.size()];
        for (int i = 0; i < values.length; i++) {
            AreaModel area = areas.get(i);
            values[i] = new ContentValues();
            // Only the serial and the name are stored for an area; a null getter result is put as
            // a null value.
            values[i].put(VdoorSQL.KEY_AREA_AREASERIAL, area.getAreaSerial());
            values[i].put(VdoorSQL.KEY_AREA_AREANAME, area.getAreaName());
        }
        // Returns whatever count the store's bulkInsert reports, so callers can compare it with
        // areas.size().
        return areaStore.bulkInsert(values);
    }

    public int insertDeviceData(List<TerminalModel> terminals) {
        // Twelve columns per terminal, and queryDeviceData reads the same twelve back in the order
        // of TerminalModel's constructor.
        ContentValues[] values = new ContentValues[terminals.size()];
        for (int i = 0; i < values.length; i++) {
            TerminalModel terminal = terminals.get(i);
            values[i] = new ContentValues();
            values[i].put(VdoorSQL.KEY_DEVICE_NAME, terminal.getName());
            values[i].put(VdoorSQL.KEY_DEVICE_CODE, terminal.getCode());
            values[i].put(VdoorSQL.KEY_DEVICE_AREASERIAL, terminal.getAreaSerial());
            values[i].put(VdoorSQL.KEY_DEVICE_AREANAME, terminal.getAreaName());
            values[i].put(VdoorSQL.KEY_DEVICE_IMSACCOUNT, terminal.getImsAccount());
            values[i].put(VdoorSQL.KEY_DEVICE_CORNET, terminal.getCornet());
            values[i].put(VdoorSQL.KEY_DEVICE_TYPE, terminal.getType());
            values[i].put(VdoorSQL.KEY_DEVICE_LOCATIONNAME, terminal.getLocationName());
            values[i].put(VdoorSQL.KEY_DEVICE_SMALLNAME, terminal.getSmallName());
            values[i].put(VdoorSQL.KEY_DEVICE_DOORGROUP, terminal.getDoorGroup());
            // The order value is the only device column read back with getInt; the others are read
            // as strings.
            values[i].put(VdoorSQL.KEY_DEVICE_ORDER, terminal.getOrderValue());
            values[i].put(VdoorSQL.KEY_DEVICE_FACE_ACTIVATE_STATUS, terminal.getFaceActivateStatus());
        }
        return deviceStore.bulkInsert(values);
    }

    public int insertDoorGroupData(List<DoorGroupModel> doorGroups) {
        // Nine door-group columns, one row per model in list order.
        ContentValues[] values = new ContentValues[doorGroups.size()];
        for (int i = 0; i < values.length; i++) {
            DoorGroupModel doorGroup = doorGroups.get(i);
            values[i] = new ContentValues();
            values[i].put(VdoorSQL.KEY_DOORGROUP_ID, doorGroup.getDoorGroupId());
            values[i].put(VdoorSQL.KEY_DOORGROUP_NAME, doorGroup.getName());
            values[i].put(VdoorSQL.KEY_DOORGROUP_AREASERIAL, doorGroup.getAreaSerial());
            values[i].put(VdoorSQL.KEY_DOORGROUP_NUMBER, doorGroup.getNumber());
            values[i].put(VdoorSQL.KEY_DOORGROUP_SHOW, doorGroup.getShow());
            values[i].put(VdoorSQL.KEY_DOORGROUP_EXIT, doorGroup.getExit());
            values[i].put(VdoorSQL.KEY_DOORGROUP_TYPE, doorGroup.getType());
            values[i].put(VdoorSQL.KEY_DOORGROUP_SORT_ID, doorGroup.getSortId());
            values[i].put(VdoorSQL.KEY_DOORGROUP_CODE, doorGroup.getCode());
        }
        return doorGroupStore.bulkInsert(values);
    }

    public int insertLockData(List<LockModel> locks) {
        // Each lock row keeps both the lock-group id and the door-group id of the lock, along with
        // its own id.
        ContentValues[] values = new ContentValues[locks.size()];
        for (int i = 0; i < values.length; i++) {
            LockModel lock = locks.get(i);
            values[i] = new ContentValues();
            values[i].put(VdoorSQL.KEY_LOCK_ID, lock.getLockId());
            values[i].put(VdoorSQL.KEY_LOCK_NAME, lock.getName());
            values[i].put(VdoorSQL.KEY_LOCK_NUM, lock.getNumber());
            values[i].put(VdoorSQL.KEY_LOCK_EXIT, lock.getExit());
            values[i].put(VdoorSQL.KEY_LOCK_CODE, lock.getCode());
            values[i].put(VdoorSQL.KEY_LOCK_SHOW, lock.getShow());
            values[i].put(VdoorSQL.KEY_LOCK_LOCKGROUP_ID, lock.getLockGroupId());
            values[i].put(VdoorSQL.KEY_LOCK_DOORGROUP_ID, lock.getDoorGroupId());
        }
        return lockStore.bulkInsert(values);
    }

    public int insertLockGroupData(List<LockGroupModel> lockGroups) {
        // Five columns per lock group, including the group's own id and its door-group id.
        ContentValues[] values = new ContentValues[lockGroups.size()];
        for (int i = 0; i < values.length; i++) {
            LockGroupModel lockGroup = lockGroups.get(i);
            values[i] = new ContentValues();
            values[i].put(VdoorSQL.KEY_LOCKGROUP_NAME, lockGroup.getName());
            values[i].put(VdoorSQL.KEY_LOCKGROUP_SHOW, lockGroup.getShow());
            values[i].put(VdoorSQL.KEY_LOCKGROUP_TYPE, lockGroup.getType());
            values[i].put(VdoorSQL.KEY_LOCKGROUP_DOORGROUP_ID, lockGroup.getDoorGroupId());
            values[i].put(VdoorSQL.KEY_LOCKGROUP_ID, lockGroup.getLockGroupId());
        }
        return lockGroupStore.bulkInsert(values);
    }

    public int insertPmnData(List<PmnDeviceModel> pmnDevices) {
        // Five pmn columns, the same five that queryAllPmnData reads back.
        ContentValues[] values = new ContentValues[pmnDevices.size()];
        for (int i = 0; i < values.length; i++) {
            PmnDeviceModel pmnDevice = pmnDevices.get(i);
            values[i] = new ContentValues();
            values[i].put(VdoorSQL.KEY_PMN_NAME, pmnDevice.getName());
            values[i].put(VdoorSQL.KEY_PMN_NUMBER, pmnDevice.getNumber());
            values[i].put(VdoorSQL.KEY_PMN_AREASERIAL, pmnDevice.getAreaSerial());
            values[i].put(VdoorSQL.KEY_PMN_AREANAME, pmnDevice.getAreaName());
            values[i].put(VdoorSQL.KEY_PMN_FILENAME, pmnDevice.getFilename());
        }
        return pmnStore.bulkInsert(values);
    }

    public List<TerminalModel> queryDeviceData(String where, String[] args, String order) {
        List<TerminalModel> terminals = new ArrayList<>();
        // A null projection asks for all columns, and getColumnIndex then finds each key by name.
        // Every key must be a column of the device table, since getColumnIndex returns -1 for an
        // unknown name.
        Cursor c = deviceStore.query(null, where, args, order);
        // The cursor starts before the first row, so the loop visits every row, and an empty
        // result gives an empty list.
        while (c.moveToNext()) {
            // Arguments follow the order of TerminalModel's constructor, so adding a column means
            // changing the insert, this call and that constructor together.
            terminals.add(new TerminalModel(
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_NAME)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_CODE)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_AREASERIAL)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_AREANAME)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_IMSACCOUNT)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_CORNET)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_TYPE)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_LOCATIONNAME)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_SMALLNAME)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_DOORGROUP)),
                    c.getInt(c.getColumnIndex(VdoorSQL.KEY_DEVICE_ORDER)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_DEVICE_FACE_ACTIVATE_STATUS))));
        }
        // The cursor is closed once every row has been copied, so the returned list keeps no
        // database resources.
        c.close();
        return terminals;
    }

    /**
     * Same approach as queryDeviceData for pmn rows; where, args and order go to the store's query
     * unchanged.
     */
    public List<PmnDeviceModel> queryAllPmnData(String where, String[] args, String order) {
        List<PmnDeviceModel> pmnDevices = new ArrayList<>();
        Cursor c = pmnStore.query(null, where, args, order);
        while (c.moveToNext()) {
            // All five pmn fields are read as strings, in the order of PmnDeviceModel's
            // constructor.
            pmnDevices.add(new PmnDeviceModel(
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_PMN_NAME)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_PMN_NUMBER)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_PMN_AREASERIAL)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_PMN_AREANAME)),
                    c.getString(c.getColumnIndex(VdoorSQL.KEY_PMN_FILENAME))));
        }
        c.close();
        return pmnDevices;
    }
}

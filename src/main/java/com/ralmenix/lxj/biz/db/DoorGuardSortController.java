/*
 * Reads door group, lock group, lock and door-number rows from a content provider in the host app
 * and turns each row into a bean. Every call builds its URI from the host app id, a fixed
 * authority suffix and a table name. It queries through the caller's ContentResolver, copies
 * columns by name into a new bean per row, and closes the cursor in finally. Door groups are
 * filtered by the current area serial, lock groups by door group id, locks by door and/or lock
 * group id, and door numbers by a given area serial. No state is kept between calls.
 */
package com.ralmenix.lxj.biz.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.db.bean.DoorGroupBean;
import com.ralmenix.lxj.biz.db.bean.DoorNumUnit;
import com.ralmenix.lxj.biz.db.bean.LockBean;
import com.ralmenix.lxj.biz.db.bean.LockGroupBean;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.biz.utils.log.LogKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具类
 */
public class DoorGuardSortController {

    /**
     * Every method here except queryDoorNums is synchronized on the class, so they run one at a
     * time. This method reads the current area's door groups with the highest type first. It never
     * returns null: no rows or any error gives a list, and the cursor is always closed.
     */
    public static synchronized ArrayList<DoorGroupBean> queryDoorGroupData(Context context){
        // TAG is the caller's class name, so these logs appear under the calling component.
        String TAG = context.getClass().getSimpleName();
        LogKit.v(TAG, "--queryDoorGroupData()--");

        ArrayList<DoorGroupBean> doorGroupList = new ArrayList<>();
        Cursor c = null;
        ContentResolver cr = context.getContentResolver();
        try {
            // The %s takes the host app id, so the provider authority differs for each host app.
            String uriStr = String.format("content://%s.vdoortr.msghandler.appcontentproviderhandler/doorgroup", HoriConstants.getHostAppId(HoriLxjClient.client()));
            String selection = "areaSerial = ? ";
            String sortOrder = "type desc";
            // The area filter is read from AreaRoomHelper at call time, so the result follows
            // whichever area is current then.
            c = cr.query(Uri.parse(uriStr), null, selection, new String[]{AreaRoomHelper.getCurrentAreaSerial()}, sortOrder);
            // moveToFirst is false for an empty cursor, so no rows and a null cursor both end in
            // the no-data log.
            if (c != null && c.moveToFirst()) {
                LogKit.v(TAG, "  查询数据长度=" + c.getCount());
                do {
                    //bean对象
                    DoorGroupBean doorGroup = new DoorGroupBean();
                    // A column missing from the provider makes getColumnIndex return -1, and the
                    // read then throws into the catch below.
                    doorGroup.setId(c.getInt(c.getColumnIndex("_id")));
                    doorGroup.setName(c.getString(c.getColumnIndex("name")));
                    doorGroup.setNumber(c.getString(c.getColumnIndex("number")));
                    doorGroup.setAreaSerial(c.getString(c.getColumnIndex("areaSerial")));
                    doorGroup.setExit(c.getString(c.getColumnIndex("exit")));
                    doorGroup.setCode(c.getString(c.getColumnIndex("code")));
                    doorGroup.setShow(c.getString(c.getColumnIndex("show")));
                    doorGroup.setType(c.getString(c.getColumnIndex("type")));
                    doorGroup.setSortId(c.getString(c.getColumnIndex("sort_id")));
                    doorGroup.setDoorGroupId(c.getString(c.getColumnIndex("door_group_id")));

                    doorGroupList.add(doorGroup);
                } while (c.moveToNext());
            }else {
                LogKit.v(TAG, "  DoorGroup无数据");
            }
        }catch(Exception e){
            LogKit.e(TAG, "  查询DoorGroup错误！");
            e.printStackTrace();
        }finally{
            if(c != null){
                c.close();
            }
        }
        return doorGroupList;
    }

    public static synchronized void clearDoorGroupData(Context context) {
        ContentResolver cr = context.getContentResolver();
        String uriStr = String.format("content://%s.vdoortr.msghandler.appcontentproviderhandler/doorgroup", HoriConstants.getHostAppId(HoriLxjClient.client()));
        // A null selection removes every door-group row at this URI, for all areas. Unlike the
        // query methods there is no try here, so any exception from delete reaches the caller.
        cr.delete(Uri.parse(uriStr), null, null);
    }

    public static synchronized void sortDoorGroupData(Context context) {
    }

    public static synchronized ArrayList<LockGroupBean> queryLockGroupData(Context context, String doorGroupId){
        String TAG = context.getClass().getSimpleName();
        ArrayList<LockGroupBean> lockGroupList = new ArrayList<>();
        Cursor c = null;
        ContentResolver cr = context.getContentResolver();
        try {
            String uriStr = String.format("content://%s.vdoortr.msghandler.appcontentproviderhandler/lockgroup", HoriConstants.getHostAppId(HoriLxjClient.client()));
            String selection = "door_group_id = ?";
            String sortOrder = "_id asc";
            // doorGroupId is bound as a selection argument and rows come back in _id order. No
            // rows or an error give an empty or partial list, as in queryDoorGroupData.
            c = cr.query(Uri.parse(uriStr), null, selection, new String[]{doorGroupId}, sortOrder);
            if(c != null && c.moveToFirst()){
                LogKit.v(TAG, "  查询LockGroup数据长度=" + c.getCount());
                do {
                    LockGroupBean lockGroup = new LockGroupBean();
                    lockGroup.setId(c.getInt(c.getColumnIndex("_id")));
                    lockGroup.setName(c.getString(c.getColumnIndex("name")));
                    lockGroup.setShow(c.getString(c.getColumnIndex("show")));
                    // door_group_id is read back as an int here, though the filter above binds it
                    // as a string.
                    lockGroup.setDoorGroupId(c.getInt(c.getColumnIndex("door_group_id")));
                    lockGroup.setType(c.getString(c.getColumnIndex("type")));
                    lockGroup.setLockGroupId(c.getString(c.getColumnIndex("lock_group_id")));
                    lockGroupList.add(lockGroup);
                } while(c.moveToNext());
            }else{
                LogKit.v(TAG, "  LockGroup无数据");
            }
        }catch(Exception e){
            LogKit.e(TAG, "  查询LockGroup错误！");
            e.printStackTrace();
        }finally{
            if(c != null){
                c.close();
            }
        }
        return lockGroupList;
    }

    public static synchronized ArrayList<LockBean> queryLockData(Context context, String doorGroupId, String lockGroupId){
        String TAG = context.getClass().getSimpleName();

        // With both ids set the filter is an AND of the two, and with one set it filters on that
        // one alone. With both empty, selection and args stay null, so every lock row is returned.
        // E.g. ("3", "") gives door_group_id = ? with {"3"}.
        String selection = null;
        String[] selectionArgs = null;
        if(!TextUtils.isEmpty(doorGroupId) && !TextUtils.isEmpty(lockGroupId)){
            selection = "door_group_id = ? and lock_group_id = ?";
            selectionArgs = new String[]{doorGroupId, lockGroupId};
        }else if(!TextUtils.isEmpty(doorGroupId) && true == TextUtils.isEmpty(lockGroupId)){
            selection = "door_group_id = ?";
            selectionArgs = new String[]{doorGroupId};
        }else if(true == TextUtils.isEmpty(doorGroupId) && !TextUtils.isEmpty(lockGroupId)){
            selection = "lock_group_id = ?";
            selectionArgs = new String[]{lockGroupId};
        }

        ArrayList<LockBean> lockList = new ArrayList<>();
        Cursor c = null;
        ContentResolver cr = context.getContentResolver();
        try {
            String uriStr = String.format("content://%s.vdoortr.msghandler.appcontentproviderhandler/lock", HoriConstants.getHostAppId(HoriLxjClient.client()));
            String sortOrder = "_id asc";
            c = cr.query(Uri.parse(uriStr), null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                LogKit.v(TAG, "  查询数据长度=" + c.getCount());
                do {
                    LockBean lock = new LockBean();
                    lock.setId(c.getInt(c.getColumnIndex("_id")));
                    lock.setName(c.getString(c.getColumnIndex("name")));
                    lock.setNumber(c.getString(c.getColumnIndex("number")));
                    lock.setExit(c.getString(c.getColumnIndex("exit")));
                    lock.setCode(c.getString(c.getColumnIndex("code")));
                    lock.setShow(c.getString(c.getColumnIndex("show")));
                    // Both group ids are read back as ints, unlike the string arguments used to
                    // filter on them.
                    lock.setDoorGroupId(c.getInt(c.getColumnIndex("door_group_id")));
                    lock.setLockGroupId(c.getInt(c.getColumnIndex("lock_group_id")));

                    lockList.add(lock);
                } while (c.moveToNext());
            }else{
                LogKit.v(TAG, "  Lock无数据");
            }
        }catch(Exception e){
            LogKit.e(TAG, "  查询Lock错误！");
            e.printStackTrace();
        }finally{
            if(c != null){
                c.close();
            }
        }
        return lockList;
    }

    /**
     * 按 areaSerial 查询 doornum 数据, 按 orderValue 升序
     */
    public static List<DoorNumUnit> queryDoorNums(Context context, String areaSerial) {
        // Unlike the other methods this one is not synchronized, so it may run alongside them. It
        // returns a new list, which is empty without any query when areaSerial is null or empty.
        List<DoorNumUnit> doorNumList = new ArrayList<>();
        if(TextUtils.isEmpty(areaSerial)){
            LogKit.v("currentRoom.getAreaSerial() == null，取消查询");
            return doorNumList;
        }

        Cursor c = null;
        ContentResolver cr = context.getContentResolver();
        try {
            String uriStr = String.format("content://%s.vdoortr.msghandler.appcontentproviderhandler/doornum", HoriConstants.getHostAppId(HoriLxjClient.client()));
            String selection = "areaSerial = ?";
            String sortOrder = "orderValue asc";
            c = cr.query(Uri.parse(uriStr), null, selection, new String[]{areaSerial}, sortOrder);
            if (c != null && c.moveToFirst()) {
                LogKit.v("DoorNum有数据, 数据长度=" + c.getCount());
                do {
                    //bean对象
                    DoorNumUnit doorNum = new DoorNumUnit();
                    doorNum.setId(c.getInt(c.getColumnIndex("_id")));
                    doorNum.setName(c.getString(c.getColumnIndex("name")));
                    // faceActivateStatus is copied as a string with no check on its value.
                    doorNum.setFaceActivateStatus(c.getString(c.getColumnIndex("faceActivateStatus")));
                    doorNum.setNumber(c.getString(c.getColumnIndex("number")));
                    doorNumList.add(doorNum);
                } while (c.moveToNext());
            }else {
                LogKit.v("DoorNum无数据");
            }
        }catch(Exception e){
            LogKit.e("查询DoorNum错误！");
        }finally{
            if(c != null){
                c.close();
            }
        }
        return doorNumList;
    }

}

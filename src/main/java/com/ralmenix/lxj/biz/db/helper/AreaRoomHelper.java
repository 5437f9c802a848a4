/*
 * Keeps the stored list of areas, each with its rooms, and tracks which area and room the user has
 * selected. The selection is saved per account in preferences as JSON, under keys built from
 * HoriConstants.getAccount(). The get-current methods read that cache first. If nothing is cached,
 * they fall back to the first stored area and its first room and cache those. The major-room
 * methods keep only rooms whose accountType is "1".
 */
package com.ralmenix.lxj.biz.db.helper;

import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.AreaDao;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.utils.GsonTools;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.biz.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaRoomHelper {

    /**
     * Set up when the class is first loaded, so the DBHelper session must be ready before any
     * method here is called.
     */
    private static AreaDao DAO = DBHelper.getDBSession().getAreaDao();

    /**
     * 批量插入
     * @param list
     */
    public static void insert(List<Area> list){
        // Replaces the whole table; a null or empty list just leaves it empty.
        DAO.deleteAll();
        if (list != null && !list.isEmpty())
        DAO.insertInTx(list);
    }

    /**
     * 查询所有住户信息
     * @return
     */
    public static List<Area> queryAll(){
        return DAO.queryBuilder().list();
    }

    /**
     * 根据areaId查询此id对应的住户信息
     * @param areaSerial
     * @return
     */
    public static Area queryByAreaId(String areaSerial){
        List<Area> list = DAO.queryBuilder().where(AreaDao.Properties.AreaSerial.eq(areaSerial)).list();
        // If several areas share the serial, only the first row in the query result is returned.
        if (list.isEmpty())
            return null;
        else
            return list.get(0);
    }

    /**
     * 缓存当前选中的小区areaId， 使用account来区分不同账号信息；
     * account + _currentArea
     * @param area
     */
    public static void putCurrentArea(Area area){
        // Keyed per account, so account "abc" stores under "abc_currentArea" and each account
        // keeps its own selection.
        PrefsHelper.putString(HoriConstants.getAccount()+"_currentArea", GsonTools.obj2json(area));
    }

    /**
     * 设置当前选中的小区和房间
     * @param area
     * @param room
     */
    public static void putCurrentRoom(Area area, Room room){
        // The area is saved as well, so the cached room and its area always change together.
        putCurrentArea(area);
        PrefsHelper.putString(HoriConstants.getAccount()+"_currentRoom", GsonTools.obj2json(room));

    }

    /**
     * 获取缓存记录的小区Bean
     * @return
     */
    public static Area getCurrentArea(){
        Area area = (Area) GsonTools.json2Obj(PrefsHelper.getString(HoriConstants.getAccount()+"_currentArea",""), Area.class);
        // 缓存没有记录，取出的是null
        if (area == null){
            // Fallback when nothing is cached: take the first stored area and cache it, along with
            // its first room if it has one.
            List<Area> list = queryAll();
            if (list == null || list.isEmpty())
                return null;
            area = list.get(0);
            if (!list.get(0).getList().isEmpty())
                putCurrentRoom(area, list.get(0).getList().get(0));
            else
                putCurrentArea(area);
        }
        return area;
    }

    /**
     * 获取当前小区的名称
     * @return
     */
    public static String getCurrentAreaName(){
        // getCurrentArea runs twice here, so preferences are read twice and the fallback may run
        // on the first call.
        return getCurrentArea() != null ? getCurrentArea().getAreaName() : "";
    }

    /**
     * area主键
     * @return
     */
    public static String getCurrentAreaSerial(){
        return getCurrentArea() != null ? getCurrentArea().getAreaSerial() : "";
    }

    public static Room getCurrentRoom(){
        // Same fallback as getCurrentArea, except that it looks only at the first area: if that
        // area has no rooms, null is returned and nothing is cached, even when later areas do have
        // rooms.
        Room room =  (Room) GsonTools.json2Obj(PrefsHelper.getString(HoriConstants.getAccount()+"_currentRoom",""), Room.class);
        if (room == null){
            List<Area> list = queryAll();
            if (list == null || list.isEmpty())
                return null;
            if (!list.get(0).getList().isEmpty()) {
                room = list.get(0).getList().get(0);
                putCurrentRoom(list.get(0), room);
            }
        }
        return room;
    }

    /**
     * 获取当前房间的住户地址
     * @return
     */
    public static String getCurrentRoomAddress(){
        return getCurrentRoom() != null ? getCurrentRoom().getHouseholdAddress(): "";
    }

    /**
     * householdSerial主键
     * @return
     */
    public static String getCurrentRoomSerial(){
        return getCurrentRoom() != null ? getCurrentRoom().getHouseholdSerial(): "";
    }



    /**
     * 判断账号是否是主账号，true主账号，false副账号
     * @param room
     * @return
     */
    public static boolean isMainAccount(Room room){
        if (room == null || room.getAccountType() == null)
            return false;
        // The null check above keeps equals from being called on a null accountType.
        return room.getAccountType().equals("1");
    }

    /**
     * 获取所有主账号的房间
     * 主账号是 1
     * 副账号是 0
     * @return
     */
    public static List<Room> getMajorRooms() {
        List<Room> roomList = new ArrayList<>();
        for (Area area : queryAll()) {
            // Goes through every area in database order and gathers main-account rooms from all of
            // them.
            for (Room room : area.getList()) {
                if (isMainAccount(room))
                    roomList.add(room);
            }
        }
        return roomList;
    }

    /**
     * 获取所有主账号的小区
     * 主账号是 1
     * 副账号是 0
     * @return
     */
    public static List<Area> getMajorAreas() {
        // Filters the freshly queried list, so removing areas here does not change the table.
        List<Area> areaList = queryAll();
        Iterator<Area> iterator = areaList.iterator();
        while (iterator.hasNext()){
            if (!hasMajorRoom(iterator.next()))
                iterator.remove();
        }
        return areaList;
    }

    /**
     * 检查小区里面是否有主账号的房间
     * @param area
     * @return
     */
    private static boolean hasMajorRoom(Area area){
        // The rooms are copied first so that removing from area.getList() during the loop does not
        // break the iteration. Rooms are removed only until the first main-account room is found.
        // For accountTypes [0,1,0], the first room is removed and the method returns true, leaving
        // [1,0]. Nothing in this method writes the change to the database.
        List<Room> roomList = new ArrayList<>();
        roomList.addAll(area.getList());
        for (Room room : roomList){
            if (isMainAccount(room))
                return true;
            else
                area.getList().remove(room);
        }
        return false;
    }

}

/*
 * Stores and looks up door-group sort records, each matched by account and area serial. The insert
 * and update methods ignore null, and a lookup returns the first matching row or null.
 */
package com.ralmenix.lxj.biz.db.helper;

import com.ralmenix.lxj.biz.db.bean.DoorGroupSortBean;
import com.ralmenix.lxj.biz.db.bean.DoorGroupSortBeanDao;

import java.util.List;

/**
 * 开门分组排序表
 */
public class DoorGroupSortHelper {

    /**
     * Taken from the DBHelper session when the class loads.
     */
    private static DoorGroupSortBeanDao DAO = DBHelper.getDBSession().getDoorGroupSortBeanDao();

    /**
     * 保存
     * @param bean
     */
    public static void insert(DoorGroupSortBean bean){
        if (bean != null){
            DAO.insert(bean);
        }
    }

    /**
     * 更新
     * @param bean
     */
    public static void update(DoorGroupSortBean bean){
        if (bean != null){
            DAO.update(bean);
        }
    }

    /**
     * 条件查询
     * @param account
     * @param areaSerial
     * @return
     */
    public static DoorGroupSortBean queryByAccountAndSerial(String account , String areaSerial){
       // The two where clauses must both match, so a row is found only when account and areaSerial
       // are both equal.
       List<DoorGroupSortBean> list =  DAO.queryBuilder().where(DoorGroupSortBeanDao.Properties.Account.eq(account))
                .where(DoorGroupSortBeanDao.Properties.AreaSerial.eq(areaSerial))
                .list();
       // If no row matches, this returns null, and callers must handle that.
       if (list == null || list.size() == 0)return null;
       return list.get(0);
    }
}

package com.ralmenix.vdoortr.net;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 定义一个接口模板，便于实现业务层上的数据存储策略
 */
public interface DataStore {

    /**
     * 查询
     *
     * @param projection    投影
     * @param selection     选择
     * @param selectionArgs 选择参数
     * @param sortOrder     排序标准
     */
    Cursor query(String[] projection, String selection, String[] selectionArgs,
                 String sortOrder);
    /**
     * 添加
     *
     * @param values 加入的内容
     * @return 表格中某条记录的id
     */
    long insert(ContentValues values);

    /**
     * 删除
     *
     * @param where     选择
     * @param whereArgs 选择参数
     *
     * @return 删除的数量
     */
    int delete(String where, String[] whereArgs);

    /**
     * 更新
     *
     * @return 更新的数量
     */
    int update(ContentValues values, String where, String[] selectionArgs);

    /**
     * bulkInsert
     *
     * @return 插入的数量
     */
    int bulkInsert(ContentValues[] values);

}

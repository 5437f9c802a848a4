/*
 * Converts a List<String> property to text for its database column and back through GsonTools, as
 * DoorGroupSortBeanDao does for sortIds.
 */
package com.ralmenix.lxj.biz.db.bean;

import com.ralmenix.lxj.biz.utils.GsonTools;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 自定义List<String>转换类，存为json
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // Null passes through unchanged in both directions, so a NULL column and a null list map
        // onto each other without reaching GsonTools.
        if (databaseValue == null) {
            return null;
        } else {
            return GsonTools.jsonArray2List(databaseValue, String.class);
        }
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return GsonTools.obj2json(entityProperty);
        }
    }
}

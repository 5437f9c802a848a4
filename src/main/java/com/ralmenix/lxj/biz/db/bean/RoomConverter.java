/*
 * Lets greenDAO store a List<Room> property in one text column by turning the list into JSON on
 * write and back into Room objects on read. A null value passes through as null in both
 * directions, so an absent list stays absent rather than becoming an empty one.
 */
package com.ralmenix.lxj.biz.db.bean;

import com.ralmenix.lxj.biz.utils.GsonTools;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 自定义List<Room>转换类
 */
public class RoomConverter implements PropertyConverter<List<Room>,String> {
    @Override
    public List<Room> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Each array element becomes a Room, filled through GsonTools.
            return GsonTools.jsonArray2List(databaseValue, Room.class);
        }
    }

    @Override
    public String convertToDatabaseValue(List<Room> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            // Written as a JSON array that convertToEntityProperty can read back.
            return GsonTools.obj2json(entityProperty);
        }
    }
}

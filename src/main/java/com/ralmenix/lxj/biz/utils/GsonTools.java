/*
 * Wraps one shared Gson instance for converting between JSON text and objects or typed lists.
 */
package com.ralmenix.lxj.biz.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json转换工具
 */
public class GsonTools {
    /**
     * Gson instances are thread-safe, so one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    /**
     * 空串返回null，格式错误抛出JsonSyntaxException
     */
    public static Object json2Obj(String json, Class clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> jsonArray2List(String json, Class<T> clazz) {
        // getParameterized builds the type List<clazz> at runtime so that Gson creates elements of
        // clazz instead of maps; for example, Room.class gives a List<Room>.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String obj2json(Object obj) {
        return GSON.toJson(obj);
    }
}

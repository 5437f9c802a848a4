/*
 * Caches server configuration as key/value rows. saveConfig replaces every row at once, and
 * findConfigValue looks up a key and returns the caller's default when the key is missing.
 */
package com.ralmenix.lxj.biz.db.helper;

import com.ralmenix.lxj.biz.db.bean.ServerConfig;
import com.ralmenix.lxj.biz.db.bean.ServerConfigDao;

import java.util.List;

public class ServerConfigHelper {

    private static ServerConfigDao DAO = DBHelper.getDBSession().getServerConfigDao();

    /**
     * 保存配置信息
     * @param list
     */
    public static void saveConfig(List<ServerConfig> list){
        // Old rows are always deleted first, so a null or empty list leaves the table empty.
        DAO.deleteAll(); // 清除之前的缓存
        if (list != null && !list.isEmpty())
            DAO.insertInTx(list);
    }

    /**
     * 查找key对应的value
     * @param key
     * @param defaultVal
     * @return
     */
    public static String findConfigValue(String key, String defaultVal){
        // If several rows share the key, the first one in the query result is used; if none match,
        // defaultVal is returned.
        List<ServerConfig> list =  DAO.queryBuilder().where(ServerConfigDao.Properties.Key.eq(key)).list();
        if (list != null && !list.isEmpty())
            return list.get(0).value;
        return defaultVal;
    }
}

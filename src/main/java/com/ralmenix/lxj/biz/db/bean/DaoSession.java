/*
 * Builds the DAOs for the ServerConfig, Area and DoorGroupSortBean entities over one Database and
 * registers each under its entity class, so the session can route entity operations to the right
 * DAO.
 */
package com.ralmenix.lxj.biz.db.bean;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 持有各表的DAO
 */
public class DaoSession extends AbstractDaoSession {

    private final ServerConfigDao serverConfigDao;
    private final AreaDao areaDao;
    private final DoorGroupSortBeanDao doorGroupSortBeanDao;

    public DaoSession(Database db) {
        super(db);

        DaoConfig serverConfigDaoConfig = new DaoConfig(db, ServerConfigDao.class);
        // With the Session identity scope, loading the same key within this session returns the
        // same cached object instead of a new one.
        serverConfigDaoConfig.initIdentityScope(IdentityScopeType.Session);
        DaoConfig areaDaoConfig = new DaoConfig(db, AreaDao.class);
        areaDaoConfig.initIdentityScope(IdentityScopeType.Session);
        DaoConfig doorGroupSortBeanDaoConfig = new DaoConfig(db, DoorGroupSortBeanDao.class);
        doorGroupSortBeanDaoConfig.initIdentityScope(IdentityScopeType.Session);

        // The configs are prepared first because each DAO takes its config and this session in its
        // constructor.
        serverConfigDao = new ServerConfigDao(serverConfigDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        doorGroupSortBeanDao = new DoorGroupSortBeanDao(doorGroupSortBeanDaoConfig, this);

        // Registration maps each entity class to its DAO; without it, the session's generic
        // methods could not find the DAO for that class.
        registerDao(ServerConfig.class, serverConfigDao);
        registerDao(Area.class, areaDao);
        registerDao(DoorGroupSortBean.class, doorGroupSortBeanDao);
    }

    public ServerConfigDao getServerConfigDao() {
        return serverConfigDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public DoorGroupSortBeanDao getDoorGroupSortBeanDao() {
        return doorGroupSortBeanDao;
    }
}

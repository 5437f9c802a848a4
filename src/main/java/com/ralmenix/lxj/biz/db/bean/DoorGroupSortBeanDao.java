/*
 * Maps DoorGroupSortBean to and from the DOOR_GROUP_SORT_BEAN SQLite table for greenDAO.
 * createTable builds the four columns. The bindValues pair writes an entity into an insert or
 * update statement in column order, and the readEntity pair rebuilds one from a cursor row
 * starting at a given column offset. The sortIds list goes through the shared sortIdsConverter in
 * both directions, so the text that is written comes back as a list. The primary key is the
 * autoincremented _id, which is copied back into the entity after insert.
 */
package com.ralmenix.lxj.biz.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOOR_GROUP_SORT_BEAN"
 */
public class DoorGroupSortBeanDao extends AbstractDao<DoorGroupSortBean,Long>{

    public static final String TABLENAME = "DOOR_GROUP_SORT_BEAN";

    /**
     * Property ordinals 0 to 3 match the cursor offsets used below and are one less than the bind
     * positions, so adding or reordering a column means changing all three together.
     */
    public static class Properties{
        public final static Property Id = new Property(0,Long.class,"id",true,"_id");
        public final static Property Account = new Property(1,String.class,"account",false,"ACCOUNT");
        public final static Property AreaSerial = new Property(2,String.class,"areaSerial",false,"AREA_SERIAL");
        /**
         * Declared as String because the column holds the converter's text, while the entity field
         * is a List.
         */
        public final static Property SortIds = new Property(3,String.class,"sortIds",false,"SORT_IDS");
    }

    /**
     * One converter instance serves every read and write of this DAO.
     */
    private final StringListConverter sortIdsConverter = new StringListConverter();

    public DoorGroupSortBeanDao(DaoConfig config){
        super(config);
    }

    public DoorGroupSortBeanDao(DaoConfig config,DaoSession session){
        super(config,session);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db,boolean ifNotExists){
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        db.execSQL("CREATE TABLE "+ constraint+ "\"DOOR_GROUP_SORT_BEAN\" ("+
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"+//0: id
                "\"ACCOUNT\" TEXT,"+//1: account
                "\"AREA_SERIAL\" TEXT,"+//2: areaSerial
                "\"SORT_IDS\" TEXT);");//3: sortIds
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists){
        String sql = "DROP TABLE "+(ifExists?"IF EXISTS ":"")+"\"DOOR_GROUP_SORT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt,DoorGroupSortBean entity){
        // Bindings are cleared first because the statement is reused; a null field is then
        // skipped, leaving its parameter unbound so the column gets NULL rather than the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null){
            // Positions are 1-based: id is 1, account 2, areaSerial 3 and sortIds 4.
            stmt.bindLong(1,id);
        }

        String account = entity.getAccount();
        if (account != null){
            stmt.bindString(2,account);
        }

        String areaSerial = entity.getAreaSerial();
        if (areaSerial != null){
            stmt.bindString(3,areaSerial);
        }

        List<String> sortIds = entity.getSortIds();
        if (sortIds != null){
            // The list is turned into text by the converter before binding, since SORT_IDS is a
            // TEXT column; a null list skips this and leaves the column NULL.
            stmt.bindString(4,sortIdsConverter.convertToDatabaseValue(sortIds));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt,DoorGroupSortBean entity){
        // Same binding as the DatabaseStatement version above, for the platform SQLiteStatement
        // type, so the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null){
            stmt.bindLong(1,id);
        }

        String account = entity.getAccount();
        if (account != null){
            stmt.bindString(2,account);
        }

        String areaSerial = entity.getAreaSerial();
        if (areaSerial != null){
            stmt.bindString(3,areaSerial);
        }

        List<String> sortIds = entity.getSortIds();
        if (sortIds != null){
            stmt.bindString(4,sortIdsConverter.convertToDatabaseValue(sortIds));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset){
        // offset lets the key be read when this table's columns start partway into a wider cursor;
        // a NULL _id gives a null key.
        return cursor.isNull(offset+0)?null:cursor.getLong(offset+0);
    }

    @Override
    public DoorGroupSortBean readEntity(Cursor cursor, int offset){
        // Columns are read at offset+0 to offset+3 in constructor order; a NULL SORT_IDS column
        // yields a null list without calling the converter.
        return new DoorGroupSortBean(//
                cursor.isNull(offset+0)?null:cursor.getLong(offset+0),//
                cursor.isNull(offset+1)?null:cursor.getString(offset+1),//
                cursor.isNull(offset+2)?null:cursor.getString(offset+2),//
                cursor.isNull(offset+3)?null:sortIdsConverter.convertToEntityProperty(cursor.getString(offset+3))
        );
    }

    @Override
    public void readEntity(Cursor cursor, DoorGroupSortBean entity,int offset){
        // Fills an existing entity instead of creating one, with the same column order and null
        // handling as the constructor path above.
        entity.setId(cursor.isNull(offset+0)?null:cursor.getLong(offset+0));
        entity.setAccount(cursor.isNull(offset+1)?null:cursor.getString(offset+1));
        entity.setAreaSerial(cursor.isNull(offset+2)?null:cursor.getString(offset+2));
        entity.setSortIds(cursor.isNull(offset+3)?null:sortIdsConverter.convertToEntityProperty(cursor.getString(offset+3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(DoorGroupSortBean entity, long rowId){
        // The SQLite row id becomes the entity's id, so an entity inserted with a null id has it
        // set afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DoorGroupSortBean entity){
        // A null entity gives a null key instead of throwing.
        if (entity != null){
            return entity.getId();
        }else{
            return null;
        }
    }

    @Override
    public boolean hasKey(DoorGroupSortBean entity){
        // An entity counts as having a key only once id is set, as it is after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable(){
        // Reports the entity as updateable to the AbstractDao base class.
        return true;
    }

}

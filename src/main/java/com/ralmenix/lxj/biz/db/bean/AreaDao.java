/*
 * Maps Area objects to rows of table AREA for greenDAO's AbstractDao, which calls these hooks to
 * bind statements, read cursors and manage keys. The column order in Properties, createTable,
 * bindValues and readEntity must all agree: property ordinal n is bind index n+1 and cursor offset
 * n. RoomConverter turns the room list into one text column on write and back into a List on read.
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
 * DAO for table "AREA"
 */
public class AreaDao extends AbstractDao<Area,Long>{

    public static final String TABLENAME = "AREA";

    /**
     * Each Property gives its ordinal, Java type, field name, whether it is the primary key, and
     * its column name; only Id is the key, and it maps to _id.
     */
    public static class Properties{
        public final static Property Id = new Property(0,Long.class,"id",true,"_id");
        public final static Property AreaSerial = new Property(1,String.class,"areaSerial",false,"AREA_SERIAL");
        public final static Property AreaName = new Property(2,String.class,"areaName",false,"AREA_NAME");
        public final static Property AreaPhone = new Property(3,String.class,"areaPhone",false,"AREA_PHONE");
        public final static Property AppOpenType = new Property(4,String.class,"appOpenType",false,"APP_OPEN_TYPE");
        public final static Property IsFace = new Property(5,String.class,"isFace",false,"IS_FACE");
        public final static Property IsLongTimeFace = new Property(6,String.class,"isLongTimeFace",false,"IS_LONG_TIME_FACE");
        public final static Property OrganizationSeq = new Property(7,String.class,"organizationSeq",false,"ORGANIZATION_SEQ");
        /**
         * Declared as String because the column holds RoomConverter's text form of List<Room>, not
         * the list itself.
         */
        public final static Property List = new Property(8,String.class,"list",false,"LIST");
    }

    /**
     * One converter instance serves every read and write of the LIST column.
     */
    private final RoomConverter listConverter = new RoomConverter();

    public AreaDao(DaoConfig config){
        super(config);
    }

    public AreaDao(DaoConfig config,DaoSession session){
        super(config,session);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db,boolean ifNotExists){
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "AREA" ..., so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL _id gets a new id,
        // and ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE "+ constraint+ "\"AREA\" ("+
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"+//0: id
                "\"AREA_SERIAL\" TEXT,"+//1: areaSerial
                "\"AREA_NAME\" TEXT,"+//2: areaName
                "\"AREA_PHONE\" TEXT,"+//3: areaPhone
                "\"APP_OPEN_TYPE\" TEXT,"+//4: appOpenType
                "\"IS_FACE\" TEXT,"+//5: isFace
                "\"IS_LONG_TIME_FACE\" TEXT,"+//6: isLongTimeFace
                "\"ORGANIZATION_SEQ\" TEXT,"+//7: organizationSeq
                "\"LIST\" TEXT);");//8: list
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists){
        String sql = "DROP TABLE "+(ifExists?"IF EXISTS ":"")+"\"AREA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt,Area entity){
        // The statement is reused between entities and null fields are skipped below, so clearing
        // first makes those positions bind as NULL instead of keeping the previous entity's
        // values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound, which is NULL, so SQLite chooses the row id.
        if (id != null){
            stmt.bindLong(1,id);
        }

        String areaSerial = entity.getAreaSerial();
        if (areaSerial != null){
            stmt.bindString(2,areaSerial);
        }

        String areaName = entity.getAreaName();
        if (areaName != null){
            stmt.bindString(3,areaName);
        }

        String areaPhone = entity.getAreaPhone();
        if (areaPhone != null){
            stmt.bindString(4,areaPhone);
        }

        String appOpenType = entity.getAppOpenType();
        if (appOpenType != null){
            stmt.bindString(5,appOpenType);
        }

        String isFace = entity.getIsFace();
        if (isFace != null){
            stmt.bindString(6,isFace);
        }

        String isLongTimeFace = entity.getIsLongTimeFace();
        if (isLongTimeFace != null){
            stmt.bindString(7,isLongTimeFace);
        }

        String organizationSeq = entity.getOrganizationSeq();
        if (organizationSeq != null){
            stmt.bindString(8,organizationSeq);
        }

        List<Room> list = entity.getList();
        if (list != null){
            // The list is written as the converter's string; a null list leaves the column NULL,
            // while an empty list is still converted and written.
            stmt.bindString(9,listConverter.convertToDatabaseValue(list));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt,Area entity){
        // Makes the same bindings as the DatabaseStatement overload above, but for a raw
        // SQLiteStatement; both must change together whenever a column is added.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null){
            stmt.bindLong(1,id);
        }

        String areaSerial = entity.getAreaSerial();
        if (areaSerial != null){
            stmt.bindString(2,areaSerial);
        }

        String areaName = entity.getAreaName();
        if (areaName != null){
            stmt.bindString(3,areaName);
        }

        String areaPhone = entity.getAreaPhone();
        if (areaPhone != null){
            stmt.bindString(4,areaPhone);
        }

        String appOpenType = entity.getAppOpenType();
        if (appOpenType != null){
            stmt.bindString(5,appOpenType);
        }

        String isFace = entity.getIsFace();
        if (isFace != null){
            stmt.bindString(6,isFace);
        }

        String isLongTimeFace = entity.getIsLongTimeFace();
        if (isLongTimeFace != null){
            stmt.bindString(7,isLongTimeFace);
        }

        String organizationSeq = entity.getOrganizationSeq();
        if (organizationSeq != null){
            stmt.bindString(8,organizationSeq);
        }

        List<Room> list = entity.getList();
        if (list != null){
            stmt.bindString(9,listConverter.convertToDatabaseValue(list));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset){
        // The key is the first column of this entity's block, hence offset+0; a NULL column yields
        // null.
        return cursor.isNull(offset+0)?null:cursor.getLong(offset+0);
    }

    @Override
    public Area readEntity(Cursor cursor, int offset){
        // offset is where this entity's columns start in the cursor, so the same code can read a
        // row in which other columns come first. Each NULL column becomes null rather than 0 or an
        // empty string.
        return new Area(//
                cursor.isNull(offset+0)?null:cursor.getLong(offset+0),//
                cursor.isNull(offset+1)?null:cursor.getString(offset+1),//
                cursor.isNull(offset+2)?null:cursor.getString(offset+2),//
                cursor.isNull(offset+3)?null:cursor.getString(offset+3),//
                cursor.isNull(offset+4)?null:cursor.getString(offset+4),//
                cursor.isNull(offset+5)?null:cursor.getString(offset+5),//
                cursor.isNull(offset+6)?null:cursor.getString(offset+6),//
                cursor.isNull(offset+7)?null:cursor.getString(offset+7),//
                cursor.isNull(offset+8)?null:listConverter.convertToEntityProperty(cursor.getString(offset+8))
        );
    }

    @Override
    public void readEntity(Cursor cursor, Area entity,int offset){
        // Refills an existing instance in place, using the same offsets and null rules as the
        // constructor path above, and replaces every field, including id.
        entity.setId(cursor.isNull(offset+0)?null:cursor.getLong(offset+0));
        entity.setAreaSerial(cursor.isNull(offset+1)?null:cursor.getString(offset+1));
        entity.setAreaName(cursor.isNull(offset+2)?null:cursor.getString(offset+2));
        entity.setAreaPhone(cursor.isNull(offset+3)?null:cursor.getString(offset+3));
        entity.setAppOpenType(cursor.isNull(offset+4)?null:cursor.getString(offset+4));
        entity.setIsFace(cursor.isNull(offset+5)?null:cursor.getString(offset+5));
        entity.setIsLongTimeFace(cursor.isNull(offset+6)?null:cursor.getString(offset+6));
        entity.setOrganizationSeq(cursor.isNull(offset+7)?null:cursor.getString(offset+7));
        entity.setList(cursor.isNull(offset+8)?null:listConverter.convertToEntityProperty(cursor.getString(offset+8)));
    }

    @Override
    protected final Long updateKeyAfterInsert(Area entity, long rowId){
        // Copies the row id that SQLite assigned back into the entity, so a later update or delete
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Area entity){
        // A null entity gives a null key.
        if (entity != null){
            return entity.getId();
        }else{
            return null;
        }
    }

    @Override
    public boolean hasKey(Area entity){
        // True once an id has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable(){
        // Returning true lets greenDAO run updates on existing AREA rows.
        return true;
    }

}

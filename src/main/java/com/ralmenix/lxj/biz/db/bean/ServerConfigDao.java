/*
 * Maps ServerConfig entities to the SERVER_CONFIG table, which has three columns: _id, KEY and
 * VALUE. The static createTable and dropTable build and remove the table. The bindValues overloads
 * copy an entity into an insert or update statement, and the readEntity methods rebuild entities
 * from a cursor. All of these use the same column order: id at 0, key at 1, value at 2. After an
 * insert, greenDAO calls updateKeyAfterInsert to put the new row id into the entity.
 */
package com.ralmenix.lxj.biz.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SERVER_CONFIG"
 */
public class ServerConfigDao extends AbstractDao<ServerConfig,Long>{

    public static final String TABLENAME = "SERVER_CONFIG";


    /**
     * The ordinals must follow the CREATE TABLE column order, because the bind indices and cursor
     * offsets below assume that order.
     */
    public static class Properties{
        /**
         * Marked as the primary key and mapped to the "_id" column.
         */
        public final static Property Id = new Property(0,Long.class,"id",true,"_id");
        public final static Property Key = new Property(1,String.class,"key",false,"KEY");
        public final static Property Value = new Property(2,String.class,"value",false,"VALUE");

    }

    public ServerConfigDao(DaoConfig config){
        super(config);
    }

    public ServerConfigDao(DaoConfig config,DaoSession session){
        super(config,session);
    }

    /** Creates the underlying database table. */
    public static void  createTable(Database db,boolean ifNotExists){
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        db.execSQL("CREATE TABLE "+ constraint+ "\"SERVER_CONFIG\" ("+
                "\"_id\" INTEGER PRIMARY KEY ,"+//0: id
                "\"KEY\" TEXT,"+//1: key
                "\"VALUE\" TEXT);");//2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists){

        String sql = "DROP TABLE "+(ifExists?"IF EXISTS ":"")+"\"SERVER_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected  final void bindValues(DatabaseStatement stmt,ServerConfig entity){
        // The statement is reused for many entities, so old bindings are cleared first; a field
        // that is null is then left unbound and is stored as SQL NULL.
        stmt.clearBindings();

        Long id =  entity.getId();
        if (id != null){
            // Statement parameters count from 1, so the id column (ordinal 0) binds at position 1.
            stmt.bindLong(1,id);
        }

        String key = entity.getKey();
        if (key != null){
            stmt.bindString(2,key);
        }

        String value = entity.getValue();
        if (value != null){
            stmt.bindString(3,value);
        }
    }

    @Override
    protected  final void bindValues(SQLiteStatement stmt,ServerConfig entity){
        stmt.clearBindings();

        Long id =  entity.getId();
        if (id != null){
            stmt.bindLong(1,id);
        }

        String key = entity.getKey();
        if (key != null){
            stmt.bindString(2,key);
        }

        String value = entity.getValue();
        if (value != null){
            stmt.bindString(3,value);
        }
    }

    @Override
    public  Long readKey(Cursor cursor, int offset){
        // The key is the first column of this entity's block, which starts at offset; reading at
        // offset lets the entity's columns sit anywhere within a wider cursor.
        return cursor.isNull((offset+0))?null:cursor.getLong(offset+0);
    }

     @Override
     public ServerConfig readEntity(Cursor cursor, int offset){
         // Every column is checked with isNull first, because getLong on a NULL column would give
         // 0 instead of a null Long.
         ServerConfig entity = new ServerConfig(//
                 cursor.isNull(offset+0)?null:cursor.getLong(offset+0),//id
                 cursor.isNull(offset+1)?null:cursor.getString(offset+1),//key
                 cursor.isNull(offset+2)?null:cursor.getString(offset+2) //value
         );
         return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServerConfig entity,int offset){
        // Refills an existing entity in place rather than creating a new one.
        entity.setId(cursor.isNull(offset+0)?null:cursor.getLong(offset+0));
        entity.setKey((cursor.isNull(offset+1)?null:cursor.getString(offset+1)));
        entity.setValue(cursor.isNull(offset+2)?null:cursor.getString(offset+2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ServerConfig entity, long rowId){
        // Because _id is declared INTEGER PRIMARY KEY, SQLite uses it as the rowid, so the new
        // rowId is the entity's id.
        entity.setId(rowId);
        return  rowId;
    }

    @Override
    public Long getKey(ServerConfig entity){
        if (entity!= null){
            return entity.getId();
        }else{
            return null;
        }
    }

    @Override
    public boolean hasKey(ServerConfig entity){
        // Returns false for a ServerConfig not yet inserted, since its id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable(){
        return true;
    }

}

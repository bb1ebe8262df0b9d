/*
 * Converts AlbumGroup objects to and from ALBUM_GROUP rows for greenDAO, where a null groupId
 * marks a group not yet stored. On insert a null id is left unbound, SQLite picks the row id, and
 * updateKeyAfterInsert writes it back into the object. Reads map NULL columns back to null.
 */
package com.melritix.browser.app.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps AlbumGroup to the ALBUM_GROUP table, keyed by groupId.
 */
public class AlbumGroupDao extends AbstractDao<AlbumGroup, Long> {

    public static final String TABLENAME = "ALBUM_GROUP";

    /**
     * Properties of entity AlbumGroup. Ordinal n is cursor offset n and bind index n + 1.
     */
    public static class Properties {
        /**
         * GroupId is a boxed Long so that null can mean "no key yet".
         */
        public final static Property GroupId = new Property(0, Long.class, "groupId", true, "GROUP_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public AlbumGroupDao(DaoConfig config) {
        super(config);
    }

    public AlbumGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_ID is INTEGER PRIMARY KEY without NOT NULL, so inserting NULL makes SQLite assign
        // a row id, usually one above the largest present: with groups 1 to 4 stored, a new group
        // gets 5.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_GROUP\" (" + //
                "\"GROUP_ID\" INTEGER PRIMARY KEY ," + // 0: groupId
                "\"NAME\" TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumGroup entity) {
        stmt.clearBindings();

        // A null groupId leaves parameter 1 NULL after clearBindings, which asks SQLite to
        // generate the id. A set groupId inserts or updates that exact row.
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(1, groupId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumGroup entity) {
        // Same column order and null rules as the SQLiteStatement overload above.
        stmt.clearBindings();

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(1, groupId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long getKey(AlbumGroup entity) {
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlbumGroup entity) {
        // Only null means unsaved; any stored id, including 0, counts as a key.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AlbumGroup readEntity(Cursor cursor, int offset) {
        // Both columns are checked for NULL, since neither is declared NOT NULL.
        AlbumGroup entity = new AlbumGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlbumGroup entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(AlbumGroup entity, long rowId) {
        // After AlbumGroup(null, "Work") is inserted with rowId 5, the object's groupId becomes 5,
        // so later updates and an Album's groupId can refer to it.
        entity.setGroupId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}

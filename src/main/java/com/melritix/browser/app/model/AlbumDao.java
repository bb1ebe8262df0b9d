/*
 * Converts Album objects to and from ALBUM rows for greenDAO's AbstractDao, which calls these
 * overrides. bindValues fills statements column by column, readEntity and readKey rebuild objects
 * and keys from a cursor, and getKey, hasKey and updateKeyAfterInsert tell the base class which
 * row an object belongs to. The column order set in Properties is repeated in every method, so the
 * table, the bindings and the cursor reads must change together.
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
 * Maps Album to the ALBUM table, keyed by index. The bitmaps are not columns.
 */
public class AlbumDao extends AbstractDao<Album, Long> {

    public static final String TABLENAME = "ALBUM";

    /**
     * Properties of entity Album. Ordinal n is cursor offset n and bind index n + 1.
     */
    public static class Properties {
        /**
         * Index is the only primary-key property (the fourth argument is true). It is a primitive
         * long, so it is never null, and -1 stands for "no row" instead.
         */
        public final static Property Index = new Property(0, long.class, "index", true, "INDEX");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property IsInitial = new Property(4, boolean.class, "isInitial", false, "IS_INITIAL");
        public final static Property GroupId = new Property(5, long.class, "groupId", false, "GROUP_ID");
        public final static Property GroupOrder = new Property(6, double.class, "groupOrder", false, "GROUP_ORDER");
    }


    public AlbumDao(DaoConfig config) {
        super(config);
    }

    public AlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. INDEX is an SQL keyword, so it stays quoted. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, so repeated
        // calls are harmless; without it a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INDEX is INTEGER PRIMARY KEY, so it is SQLite's rowid itself, and the row id an insert
        // returns is the index that was bound.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM\" (" + //
                "\"INDEX\" INTEGER PRIMARY KEY NOT NULL ," + // 0: index
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"IS_INITIAL\" INTEGER NOT NULL ," + // 4: isInitial
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 5: groupId
                "\"GROUP_ORDER\" REAL NOT NULL );"); // 6: groupOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Album entity) {
        // clearBindings resets every parameter to NULL. A null title or url that is left unbound
        // is therefore stored as NULL, not as a value left over from the statement's previous use.
        stmt.clearBindings();
        // The index is bound even when it is -1, so the row takes whatever index the entity holds
        // as its key.
        stmt.bindLong(1, entity.getIndex());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getIsInitial() ? 1L: 0L);
        // A tab with no group is stored with groupId Long.MAX_VALUE rather than NULL, since the
        // column is NOT NULL.
        stmt.bindLong(6, entity.getGroupId());
        stmt.bindDouble(7, entity.getGroupOrder());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Album entity) {
        // Same column order and null rules as the SQLiteStatement overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getIndex());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getIsInitial() ? 1L: 0L);
        stmt.bindLong(6, entity.getGroupId());
        stmt.bindDouble(7, entity.getGroupOrder());
    }

    @Override
    public Long getKey(Album entity) {
        if(entity != null) {
            return entity.getIndex();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Album entity) {
        // Compares with the -1 sentinel: a new Album() reports no key, while one read from the
        // table, such as index 7, has one.
        return entity.getIndex() != -1L;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Album readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so column n is read at
        // offset + n. isInitial is true for any nonzero value, not only 1.
        Album entity = new Album( //
            cursor.getLong(offset + 0), // index
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.getLong(offset + 3), // time
            cursor.getShort(offset + 4) != 0, // isInitial
            cursor.getLong(offset + 5), // groupId
            cursor.getDouble(offset + 6) // groupOrder
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Album entity, int offset) {
        entity.setIndex(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setIsInitial(cursor.getShort(offset + 4) != 0);
        entity.setGroupId(cursor.getLong(offset + 5));
        entity.setGroupOrder(cursor.getDouble(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(Album entity, long rowId) {
        // Copies the row id SQLite returns into index; for this table it equals the index that was
        // bound.
        entity.setIndex(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, since INDEX is NOT NULL.
        return cursor.getLong(offset + 0);
    }

}

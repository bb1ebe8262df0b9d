/*
 * Translates RedirectModel objects to and from rows of the REDIRECT_MODEL table. bindValues fills
 * statements from an entity, readEntity rebuilds entities from cursor columns starting at an
 * offset, and the key is the Long id backed by SQLite's integer row key. Unlike the text-keyed
 * DAOs, here the database produces the id: an entity inserted with a null id gets the new rowId
 * written back by updateKeyAfterInsert.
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
 * Maps RedirectModel to the REDIRECT_MODEL table, keyed by a generated row id.
 */
public class RedirectModelDao extends AbstractDao<RedirectModel, Long> {

    public static final String TABLENAME = "REDIRECT_MODEL";

    /**
     * Properties of entity RedirectModel. Ordinal n is cursor offset n and bind index n + 1.
     */
    public static class Properties {
        /**
         * The true flag marks id as the key, mapped to the _id column that createTable declares as
         * INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Search = new Property(1, String.class, "search", false, "SEARCH");
        public final static Property Replace = new Property(2, String.class, "replace", false, "REPLACE");
    }


    public RedirectModelDao(DaoConfig config) {
        super(config);
    }

    public RedirectModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any used before, so a deleted rule's id is
        // not given to a later one.
        db.execSQL("CREATE TABLE " + constraint + "\"REDIRECT_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEARCH\" TEXT," + // 1: search
                "\"REPLACE\" TEXT);"); // 2: replace
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REDIRECT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RedirectModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which SQLite turns into a new row id for an
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(2, search);
        }

        String replace = entity.getReplace();
        if (replace != null) {
            stmt.bindString(3, replace);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RedirectModel entity) {
        // Same column order and null rules as the SQLiteStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(2, search);
        }

        String replace = entity.getReplace();
        if (replace != null) {
            stmt.bindString(3, replace);
        }
    }

    @Override
    public Long getKey(RedirectModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RedirectModel entity) {
        // A freshly built RedirectModel has no id and reports false until it has been inserted or
        // given one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public RedirectModel readEntity(Cursor cursor, int offset) {
        // id comes back as a Long, staying null only for a NULL cell; search sits at offset + 1
        // and replace at offset + 2.
        RedirectModel entity = new RedirectModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // search
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // replace
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RedirectModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearch(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReplace(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(RedirectModel entity, long rowId) {
        // Writes the rowId into the entity so that later update or delete calls find the same row;
        // for example, the first insert into a table that never held a row returns 1 and sets id
        // to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, for an identity-scope lookup before a full read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}

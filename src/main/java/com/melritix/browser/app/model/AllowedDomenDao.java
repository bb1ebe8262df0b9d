/*
 * Converts AllowedDomen objects to and from ALLOWED_DOMEN rows for greenDAO, keyed by the domen
 * text itself rather than by a number. bindValues writes domen and a 1 or 0 flag, and readEntity
 * reads them back. Because the key is not the row id, updateKeyAfterInsert returns the domen
 * already set instead of taking anything from SQLite.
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
 * Maps AllowedDomen to the ALLOWED_DOMEN table, keyed by domen.
 */
public class AllowedDomenDao extends AbstractDao<AllowedDomen, String> {

    public static final String TABLENAME = "ALLOWED_DOMEN";

    /**
     * Properties of entity AllowedDomen. Ordinal n is cursor offset n and bind index n + 1.
     */
    public static class Properties {
        /**
         * The key property is a String, which is why this DAO's key type is String; two entries
         * with the same domen are the same row.
         */
        public final static Property Domen = new Property(0, String.class, "domen", true, "DOMEN");
        public final static Property Allowed = new Property(1, boolean.class, "allowed", false, "ALLOWED");
    }


    public AllowedDomenDao(DaoConfig config) {
        super(config);
    }

    public AllowedDomenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DOMEN is TEXT PRIMARY KEY NOT NULL, so it is not SQLite's rowid and the caller must
        // supply it.
        db.execSQL("CREATE TABLE " + constraint + "\"ALLOWED_DOMEN\" (" + //
                "\"DOMEN\" TEXT PRIMARY KEY NOT NULL ," + // 0: domen
                "\"ALLOWED\" INTEGER NOT NULL );"); // 1: allowed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALLOWED_DOMEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AllowedDomen entity) {
        stmt.clearBindings();

        String domen = entity.getDomen();
        // A null domen stays NULL after clearBindings, so inserting it fails the NOT NULL
        // constraint.
        if (domen != null) {
            stmt.bindString(1, domen);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(2, entity.getAllowed() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AllowedDomen entity) {
        // Same column order and null rules as the SQLiteStatement overload above.
        stmt.clearBindings();

        String domen = entity.getDomen();
        if (domen != null) {
            stmt.bindString(1, domen);
        }
        stmt.bindLong(2, entity.getAllowed() ? 1L: 0L);
    }

    @Override
    public String getKey(AllowedDomen entity) {
        if(entity != null) {
            return entity.getDomen();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AllowedDomen entity) {
        // An entity with a null domen has no key; any non-null domen counts as one.
        return entity.getDomen() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AllowedDomen readEntity(Cursor cursor, int offset) {
        // allowed reads as true for any nonzero value, so only 0 reads as false.
        AllowedDomen entity = new AllowedDomen( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // domen
            cursor.getShort(offset + 1) != 0 // allowed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AllowedDomen entity, int offset) {
        entity.setDomen(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAllowed(cursor.getShort(offset + 1) != 0);
     }

    @Override
    protected final String updateKeyAfterInsert(AllowedDomen entity, long rowId) {
        // rowId is ignored, because the key is the domen the caller set before the insert.
        return entity.getDomen();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

}

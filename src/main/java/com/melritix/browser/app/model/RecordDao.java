/*
 * Translates Record objects to and from rows of the RECORD table for greenDAO. createTable and
 * dropTable issue the DDL, bindValues fills insert and update statements from a Record, and the
 * two readEntity methods rebuild a Record from a cursor row starting at a given column offset.
 * Because the primary key is the url text, the key never comes from SQLite: getKey, readKey and
 * updateKeyAfterInsert all return the url. A second row with the same url is therefore rejected by
 * the primary key unless insertOrReplace is used.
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
 * Maps Record to the RECORD table, keyed by url.
 */
public class RecordDao extends AbstractDao<Record, String> {

    public static final String TABLENAME = "RECORD";

    /**
     * Properties of entity Record. Ordinal n is cursor offset n and bind index n + 1.
     */
    public static class Properties {
        /**
         * The true flag marks url as the key, matching the URL column's PRIMARY KEY in
         * createTable.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property AppleTouchIcon = new Property(2, String.class, "appleTouchIcon", false, "APPLE_TOUCH_ICON");
        public final static Property Domain = new Property(3, String.class, "domain", false, "DOMAIN");
        public final static Property Scheme = new Property(4, String.class, "scheme", false, "SCHEME");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }


    public RecordDao(DaoConfig config) {
        super(config);
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true lets the upgrade path run this on a database where RECORD already
        // exists without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"TITLE\" TEXT," + // 1: title
                "\"APPLE_TOUCH_ICON\" TEXT," + // 2: appleTouchIcon
                "\"DOMAIN\" TEXT," + // 3: domain
                "\"SCHEME\" TEXT," + // 4: scheme
                "\"TIME\" INTEGER NOT NULL );"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        // Clears values left from a previous use of the reused statement; a parameter skipped
        // below is then bound as SQL NULL.
        stmt.clearBindings();

        String url = entity.getUrl();
        // A null url leaves parameter 1 NULL, which the URL column's NOT NULL rule rejects on
        // insert.
        if (url != null) {
            stmt.bindString(1, url);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String appleTouchIcon = entity.getAppleTouchIcon();
        if (appleTouchIcon != null) {
            stmt.bindString(3, appleTouchIcon);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(4, domain);
        }

        String scheme = entity.getScheme();
        if (scheme != null) {
            stmt.bindString(5, scheme);
        }
        // time is a primitive long, so it is bound without a null check and fits the NOT NULL TIME
        // column.
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Record entity) {
        // Same column order and null rules as the SQLiteStatement overload above.
        stmt.clearBindings();

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String appleTouchIcon = entity.getAppleTouchIcon();
        if (appleTouchIcon != null) {
            stmt.bindString(3, appleTouchIcon);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(4, domain);
        }

        String scheme = entity.getScheme();
        if (scheme != null) {
            stmt.bindString(5, scheme);
        }
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    public String getKey(Record entity) {
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Record entity) {
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO call updateKeyAfterInsert and attach the entity to the identity scope
        // after an insert.
        return true;
    }

    @Override
    public Record readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which lets a query place
        // other columns before them; url is at offset, time at offset + 5.
        Record entity = new Record( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appleTouchIcon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // domain
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // scheme
            cursor.getLong(offset + 5) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppleTouchIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDomain(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScheme(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // TIME is NOT NULL in the table, so getLong is read without an isNull check.
        entity.setTime(cursor.getLong(offset + 5));
     }

    @Override
    protected final String updateKeyAfterInsert(Record entity, long rowId) {
        // The SQLite rowId is ignored: with a text key, the key after insert is the url the entity
        // already carried.
        return entity.getUrl();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the url column, letting greenDAO check its identity scope before building a
        // whole Record.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

}

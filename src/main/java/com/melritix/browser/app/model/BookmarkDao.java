/*
 * Converts Bookmark objects to and from BOOKMARK rows for greenDAO. The key is a nullable Long: a
 * null id is left unbound on insert so SQLite generates it, updateKeyAfterInsert writes that id
 * back into the object, and hasKey uses the null check to tell new bookmarks from stored ones.
 * Text columns may be NULL and are read back as null; the numbers and the isAlive flag are NOT
 * NULL and always bound.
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
 * Maps Bookmark to the BOOKMARK table, keyed by a generated row id.
 */
public class BookmarkDao extends AbstractDao<Bookmark, Long> {

    public static final String TABLENAME = "BOOKMARK";

    /**
     * Properties of entity Bookmark. Ordinal n is cursor offset n and bind index n + 1.
     */
    public static class Properties {
        /**
         * The key column is named _id, not in the upper-case style of the other columns, so
         * queries on it must use that exact name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property UrlName = new Property(2, String.class, "urlName", false, "URL_NAME");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property PredefinedType = new Property(5, int.class, "predefinedType", false, "PREDEFINED_TYPE");
        public final static Property Weight = new Property(6, double.class, "weight", false, "WEIGHT");
        public final static Property IsAlive = new Property(7, boolean.class, "isAlive", false, "IS_ALIVE");
        public final static Property LastUpdated = new Property(8, long.class, "lastUpdated", false, "LAST_UPDATED");
    }


    public BookmarkDao(DaoConfig config) {
        super(config);
    }

    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so an id freed by
        // deleting a row is not given to a later bookmark.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"URL_NAME\" TEXT," + // 2: urlName
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"PREDEFINED_TYPE\" INTEGER NOT NULL ," + // 5: predefinedType
                "\"WEIGHT\" REAL NOT NULL ," + // 6: weight
                "\"IS_ALIVE\" INTEGER NOT NULL ," + // 7: isAlive
                "\"LAST_UPDATED\" INTEGER NOT NULL );"); // 8: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Bookmark entity) {
        stmt.clearBindings();

        // A null id stays NULL after clearBindings, which lets SQLite generate it. A set id makes
        // the insert use that exact id, and a plain insert with an id already in the table fails
        // on the primary key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String urlName = entity.getUrlName();
        if (urlName != null) {
            stmt.bindString(3, urlName);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
        // type and predefinedType are ints, widened to long for bindLong and read back with
        // getInt.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getPredefinedType());
        stmt.bindDouble(7, entity.getWeight());
        // isAlive is stored as 1 or 0, so a bookmark marked not alive keeps its row.
        stmt.bindLong(8, entity.getIsAlive() ? 1L: 0L);
        stmt.bindLong(9, entity.getLastUpdated());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Bookmark entity) {
        // Same column order and null rules as the SQLiteStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String urlName = entity.getUrlName();
        if (urlName != null) {
            stmt.bindString(3, urlName);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getPredefinedType());
        stmt.bindDouble(7, entity.getWeight());
        stmt.bindLong(8, entity.getIsAlive() ? 1L: 0L);
        stmt.bindLong(9, entity.getLastUpdated());
    }

    @Override
    public Long getKey(Bookmark entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Bookmark entity) {
        // Only null means unsaved: a Bookmark from the no-argument constructor has no key, and one
        // read from the table always has one, since _id is its rowid.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Bookmark readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. id is checked for NULL to fit
        // the Long field, and isAlive is true for any nonzero value.
        Bookmark entity = new Bookmark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // urlName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // predefinedType
            cursor.getDouble(offset + 6), // weight
            cursor.getShort(offset + 7) != 0, // isAlive
            cursor.getLong(offset + 8) // lastUpdated
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        // Overwrites every field in place, id included, so the object then stands for the row just
        // read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrlName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setPredefinedType(cursor.getInt(offset + 5));
        entity.setWeight(cursor.getDouble(offset + 6));
        entity.setIsAlive(cursor.getShort(offset + 7) != 0);
        entity.setLastUpdated(cursor.getLong(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(Bookmark entity, long rowId) {
        // Example: inserting a new Bookmark when the largest id ever used is 12 gives rowId 13,
        // which becomes its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check mirrors readEntity, keeping readKey consistent with the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}

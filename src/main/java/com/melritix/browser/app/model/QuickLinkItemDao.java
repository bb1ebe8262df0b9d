/*
 * Maps QuickLinkItem objects to the QUICK_LINK_ITEM table through greenDAO's AbstractDao, keyed by
 * the url string. createTable and dropTable manage the schema. bindValues writes the nine fields
 * to statement parameters, while readEntity and readKey read them back from a cursor. All share
 * one column order in which property ordinal n is cursor column offset+n and bind parameter n+1,
 * so a new or moved column must be changed in every method at once.
 */
package com.melritix.browser.app.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class QuickLinkItemDao extends AbstractDao<QuickLinkItem, String> {

    public static final String TABLENAME = "QUICK_LINK_ITEM";

    /**
     * Properties of entity QuickLinkItem.
     */
    public static class Properties {
        /**
         * Url is the only property flagged as primary key, so a QuickLinkItem's url is its
         * identity in this table.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property UrlName = new Property(1, String.class, "urlName", false, "URL_NAME");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property IsErrorImage = new Property(3, boolean.class, "isErrorImage", false, "IS_ERROR_IMAGE");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property PredefinedType = new Property(5, int.class, "predefinedType", false, "PREDEFINED_TYPE");
        /**
         * Weight is the only double property; it is stored in a REAL column and bound with
         * bindDouble.
         */
        public final static Property Weight = new Property(6, double.class, "weight", false, "WEIGHT");
        public final static Property IsAlive = new Property(7, boolean.class, "isAlive", false, "IS_ALIVE");
        public final static Property LastUpdated = new Property(8, long.class, "lastUpdated", false, "LAST_UPDATED");
    }


    public QuickLinkItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public QuickLinkItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The flag adds IF NOT EXISTS to both the table and its unique index, so both are skipped
        // together when present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUICK_LINK_ITEM\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"URL_NAME\" TEXT," + // 1: urlName
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"IS_ERROR_IMAGE\" INTEGER NOT NULL ," + // 3: isErrorImage
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"PREDEFINED_TYPE\" INTEGER NOT NULL ," + // 5: predefinedType
                "\"WEIGHT\" REAL NOT NULL ," + // 6: weight
                "\"IS_ALIVE\" INTEGER NOT NULL ," + // 7: isAlive
                "\"LAST_UPDATED\" INTEGER NOT NULL );"); // 8: lastUpdated
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_QUICK_LINK_ITEM_URL ON \"QUICK_LINK_ITEM\"" +
                " (\"URL\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUICK_LINK_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuickLinkItem entity) {
        // clearBindings sets every parameter to NULL, so a null url, urlName or imageUrl is
        // written as SQL NULL rather than a stale value.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String urlName = entity.getUrlName();
        if (urlName != null) {
            stmt.bindString(2, urlName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        // The boolean goes in as 1 or 0; type and predefinedType are ints widened to long by
        // bindLong and read back with getInt.
        stmt.bindLong(4, entity.getIsErrorImage() ? 1L: 0L);
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getPredefinedType());
        // A weight never set keeps QuickLinkItem.NON_INITED and is stored like any other value.
        stmt.bindDouble(7, entity.getWeight());
        stmt.bindLong(8, entity.getIsAlive() ? 1L: 0L);
        stmt.bindLong(9, entity.getLastUpdated());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuickLinkItem entity) {
        // Same bindings as the SQLiteStatement overload, for greenDAO's DatabaseStatement; the two
        // must stay in step.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String urlName = entity.getUrlName();
        if (urlName != null) {
            stmt.bindString(2, urlName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        stmt.bindLong(4, entity.getIsErrorImage() ? 1L: 0L);
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getPredefinedType());
        stmt.bindDouble(7, entity.getWeight());
        stmt.bindLong(8, entity.getIsAlive() ? 1L: 0L);
        stmt.bindLong(9, entity.getLastUpdated());
    }

    @Override
    public String getKey(QuickLinkItem entity) {
        // A null entity gives a null key; otherwise the url, which may itself be null.
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuickLinkItem entity) {
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public QuickLinkItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset; e.g. with offset 2, url comes from
        // column 2, weight from column 8 and lastUpdated from column 10, and the two booleans from
        // columns 5 and 9 via != 0.
        QuickLinkItem entity = new QuickLinkItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // urlName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.getShort(offset + 3) != 0, // isErrorImage
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // predefinedType
            cursor.getDouble(offset + 6), // weight
            cursor.getShort(offset + 7) != 0, // isAlive
            cursor.getLong(offset + 8) // lastUpdated
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QuickLinkItem entity, int offset) {
        // Refills an existing instance through its setters from the same column positions as the
        // constructing overload.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrlName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsErrorImage(cursor.getShort(offset + 3) != 0);
        entity.setType(cursor.getInt(offset + 4));
        entity.setPredefinedType(cursor.getInt(offset + 5));
        entity.setWeight(cursor.getDouble(offset + 6));
        entity.setIsAlive(cursor.getShort(offset + 7) != 0);
        entity.setLastUpdated(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(QuickLinkItem entity, long rowId) {
        // The key is the url already on the entity, so the rowid from the insert is not used.
        return entity.getUrl();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, ordinal 0; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

}

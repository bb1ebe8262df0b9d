/*
 * Maps PreDefinedQuickLink objects to the PRE_DEFINED_QUICK_LINK table through greenDAO's
 * AbstractDao, keyed by the url string. createTable and dropTable manage the schema. bindValues
 * writes the six fields to statement parameters and readEntity and readKey read them back, all
 * using one column order in which property ordinal n is cursor column offset+n and bind parameter
 * n+1. Adding or moving a column requires editing every one of these methods together.
 */
package com.melritix.browser.app.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class PreDefinedQuickLinkDao extends AbstractDao<PreDefinedQuickLink, String> {

    public static final String TABLENAME = "PRE_DEFINED_QUICK_LINK";

    /**
     * Properties of entity PreDefinedQuickLink.
     */
    public static class Properties {
        /**
         * Url is the only property flagged as primary key, so an entity's url is its identity for
         * AbstractDao's key-based calls.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property UrlName = new Property(1, String.class, "urlName", false, "URL_NAME");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property IsErrorImage = new Property(3, boolean.class, "isErrorImage", false, "IS_ERROR_IMAGE");
        public final static Property DefEnabled = new Property(4, boolean.class, "defEnabled", false, "DEF_ENABLED");
        public final static Property IsTutorialOption = new Property(5, boolean.class, "isTutorialOption", false, "IS_TUTORIAL_OPTION");
    }


    public PreDefinedQuickLinkDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public PreDefinedQuickLinkDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The flag adds IF NOT EXISTS to both the table and its unique index statement, so both
        // are skipped together when they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRE_DEFINED_QUICK_LINK\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"URL_NAME\" TEXT," + // 1: urlName
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"IS_ERROR_IMAGE\" INTEGER NOT NULL ," + // 3: isErrorImage
                "\"DEF_ENABLED\" INTEGER NOT NULL ," + // 4: defEnabled
                "\"IS_TUTORIAL_OPTION\" INTEGER NOT NULL );"); // 5: isTutorialOption
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PRE_DEFINED_QUICK_LINK_URL ON \"PRE_DEFINED_QUICK_LINK\"" +
                " (\"URL\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRE_DEFINED_QUICK_LINK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PreDefinedQuickLink entity) {
        // clearBindings sets every parameter to NULL first, so any string left null below, url
        // included, is written as SQL NULL.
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
        // The three booleans go into parameters 4 to 6 as 1 or 0; readEntity maps any nonzero
        // value back to true.
        stmt.bindLong(4, entity.getIsErrorImage() ? 1L: 0L);
        stmt.bindLong(5, entity.getDefEnabled() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsTutorialOption() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PreDefinedQuickLink entity) {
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
        stmt.bindLong(5, entity.getDefEnabled() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsTutorialOption() ? 1L: 0L);
    }

    @Override
    public String getKey(PreDefinedQuickLink entity) {
        // A null entity gives a null key; otherwise the url, which may itself be null.
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PreDefinedQuickLink entity) {
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public PreDefinedQuickLink readEntity(Cursor cursor, int offset) {
        // Every string column is checked for NULL, url too; with offset 0 a row (url, name, image,
        // 0, 1, 0) becomes isErrorImage false, defEnabled true, isTutorialOption false.
        PreDefinedQuickLink entity = new PreDefinedQuickLink( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // urlName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.getShort(offset + 3) != 0, // isErrorImage
            cursor.getShort(offset + 4) != 0, // defEnabled
            cursor.getShort(offset + 5) != 0 // isTutorialOption
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PreDefinedQuickLink entity, int offset) {
        // Refills an existing instance through its setters from the same column positions.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrlName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsErrorImage(cursor.getShort(offset + 3) != 0);
        entity.setDefEnabled(cursor.getShort(offset + 4) != 0);
        entity.setIsTutorialOption(cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(PreDefinedQuickLink entity, long rowId) {
        // The key is the url already on the entity, so the rowid is not used.
        return entity.getUrl();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, ordinal 0; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

}

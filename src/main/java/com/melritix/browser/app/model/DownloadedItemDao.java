/*
 * Maps DownloadedItem objects to rows of the DOWNLOADED_ITEM SQLite table through greenDAO's
 * AbstractDao, keyed by the filename string rather than a row id. createTable and dropTable manage
 * the schema. The two bindValues overloads copy an entity's eight fields into statement
 * parameters, and the readEntity and readKey methods copy them back from a cursor. All of them
 * share one column order: property ordinal n is cursor column offset+n and bind parameter n+1, so
 * adding or moving a column means editing every method together.
 */
package com.melritix.browser.app.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class DownloadedItemDao extends AbstractDao<DownloadedItem, String> {

    public static final String TABLENAME = "DOWNLOADED_ITEM";

    /**
     * Properties of entity DownloadedItem.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name;
         * only Filename is flagged as primary key, so FILENAME is the row's identity.
         */
        public final static Property Url = new Property(0, String.class, "url", false, "URL");
        public final static Property MimeType = new Property(1, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Filename = new Property(2, String.class, "filename", true, "FILENAME");
        public final static Property Extension = new Property(3, String.class, "extension", false, "EXTENSION");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Downloaded = new Property(5, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property DownloadId = new Property(6, long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property LengthInByte = new Property(7, long.class, "lengthInByte", false, "LENGTH_IN_BYTE");
    }


    public DownloadedItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DownloadedItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The one flag adds IF NOT EXISTS to both the table and the index statement, so true is
        // harmless on an existing schema while false makes SQLite reject an existing table or
        // index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADED_ITEM\" (" + //
                "\"URL\" TEXT NOT NULL ," + // 0: url
                "\"MIME_TYPE\" TEXT," + // 1: mimeType
                "\"FILENAME\" TEXT PRIMARY KEY NOT NULL ," + // 2: filename
                "\"EXTENSION\" TEXT NOT NULL ," + // 3: extension
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 4: timestamp
                "\"DOWNLOADED\" INTEGER NOT NULL ," + // 5: downloaded
                "\"DOWNLOAD_ID\" INTEGER NOT NULL ," + // 6: downloadId
                "\"LENGTH_IN_BYTE\" INTEGER NOT NULL );"); // 7: lengthInByte
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DOWNLOADED_ITEM_FILENAME ON \"DOWNLOADED_ITEM\"" +
                " (\"FILENAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADED_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadedItem entity) {
        // clearBindings resets every parameter to NULL, so a parameter skipped below is written as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // url and extension are bound without a null check, matching their NOT NULL columns, so
        // both must be set before an insert or update.
        stmt.bindString(1, entity.getUrl());
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(2, mimeType);
        }
 
        // filename is the primary key; when it is null, parameter 3 stays NULL from clearBindings.
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(3, filename);
        }
        stmt.bindString(4, entity.getExtension());
        stmt.bindLong(5, entity.getTimestamp());
        // The boolean is stored as INTEGER 1 or 0, and readEntity turns any nonzero value back
        // into true.
        stmt.bindLong(6, entity.getDownloaded() ? 1L: 0L);
        stmt.bindLong(7, entity.getDownloadId());
        stmt.bindLong(8, entity.getLengthInByte());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadedItem entity) {
        // Same bindings as the SQLiteStatement overload, for greenDAO's DatabaseStatement; both
        // must keep the same parameter order.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getUrl());
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(2, mimeType);
        }
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(3, filename);
        }
        stmt.bindString(4, entity.getExtension());
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getDownloaded() ? 1L: 0L);
        stmt.bindLong(7, entity.getDownloadId());
        stmt.bindLong(8, entity.getLengthInByte());
    }

    @Override
    public String getKey(DownloadedItem entity) {
        // A null entity and an entity without a filename both yield a null key.
        if(entity != null) {
            return entity.getFilename();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadedItem entity) {
        return entity.getFilename() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public DownloadedItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at column offset; only mimeType and filename
        // are checked for SQL NULL, since the other columns are declared NOT NULL.
        DownloadedItem entity = new DownloadedItem( //
            cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mimeType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filename
            cursor.getString(offset + 3), // extension
            cursor.getLong(offset + 4), // timestamp
            cursor.getShort(offset + 5) != 0, // downloaded
            cursor.getLong(offset + 6), // downloadId
            cursor.getLong(offset + 7) // lengthInByte
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadedItem entity, int offset) {
        // Overwrites every field of an existing instance from the same positions as the
        // constructing overload, e.g. with offset 3 the filename comes from cursor column 5.
        entity.setUrl(cursor.getString(offset + 0));
        entity.setMimeType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilename(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExtension(cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setDownloaded(cursor.getShort(offset + 5) != 0);
        entity.setDownloadId(cursor.getLong(offset + 6));
        entity.setLengthInByte(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DownloadedItem entity, long rowId) {
        // The key is the filename already on the entity, so the SQLite rowid from the insert is
        // not used.
        return entity.getFilename();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, ordinal 2; a NULL there gives a null key.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

}

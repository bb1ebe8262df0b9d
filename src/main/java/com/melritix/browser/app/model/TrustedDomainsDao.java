/*
 * Maps TrustedDomains objects to the one-column TRUSTED_DOMAINS table, where the domain text is
 * both the only value and the primary key. Statements are bound from getDomain, rows are read back
 * at a cursor offset, and the key is always the stored domain. Inserting a domain already present
 * therefore fails the primary-key check unless insertOrReplace is used.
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
 * Maps TrustedDomains to the TRUSTED_DOMAINS table, keyed by domain.
 */
public class TrustedDomainsDao extends AbstractDao<TrustedDomains, String> {

    public static final String TABLENAME = "TRUSTED_DOMAINS";

    /**
     * Properties of entity TrustedDomains.
     */
    public static class Properties {
        /**
         * Offset 0 and bind index 1, and the true flag marks it as the key.
         */
        public final static Property Domain = new Property(0, String.class, "domain", true, "DOMAIN");
    }


    public TrustedDomainsDao(DaoConfig config) {
        super(config);
    }

    public TrustedDomainsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL together with PRIMARY KEY means every row has a domain; text is compared as
        // given, so domains differing only in case become separate rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TRUSTED_DOMAINS\" (" + //
                "\"DOMAIN\" TEXT PRIMARY KEY NOT NULL );"); // 0: domain
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRUSTED_DOMAINS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrustedDomains entity) {
        // Clears bindings from the statement's last use, so a null domain stays SQL NULL and the
        // NOT NULL column rejects it.
        stmt.clearBindings();

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(1, domain);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrustedDomains entity) {
        // Same column order and null rules as the SQLiteStatement overload above.
        stmt.clearBindings();

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(1, domain);
        }
    }

    @Override
    public String getKey(TrustedDomains entity) {
        if(entity != null) {
            return entity.getDomain();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrustedDomains entity) {
        // True once a domain is set, since the key is the entity's own data rather than one SQLite
        // assigns.
        return entity.getDomain() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public TrustedDomains readEntity(Cursor cursor, int offset) {
        TrustedDomains entity = new TrustedDomains( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // domain
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrustedDomains entity, int offset) {
        entity.setDomain(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }

    @Override
    protected final String updateKeyAfterInsert(TrustedDomains entity, long rowId) {
        // The rowId SQLite reports is not used; the domain already identifies the row.
        return entity.getDomain();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

}

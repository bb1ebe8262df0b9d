/*
 * Builds greenDAO metadata for ten entity tables and hands it to sessions. The constructor
 * registers each DAO class, filling the inherited daoConfigMap with one DaoConfig per DAO.
 * newSession passes that map to DaoSession, which clones each entry. OpenHelper creates every
 * table for a new database file, and DatabaseUpgradeHelper reuses createAllTables with ifNotExists
 * true on upgrade.
 */
package com.melritix.browser.app.model;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO schema: registers the ten DAOs and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Shared by the master and the open helper; a device whose stored version is lower gets
     * onUpgrade called.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes execSQL throw.
        AlbumDao.createTable(db, ifNotExists);
        AlbumGroupDao.createTable(db, ifNotExists);
        AllowedDomenDao.createTable(db, ifNotExists);
        BookmarkDao.createTable(db, ifNotExists);
        DownloadedItemDao.createTable(db, ifNotExists);
        PreDefinedQuickLinkDao.createTable(db, ifNotExists);
        QuickLinkItemDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        RedirectModelDao.createTable(db, ifNotExists);
        TrustedDomainsDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each of these classes in daoConfigMap, so an unregistered one would
        // yield null there.
        registerDaoClass(AlbumDao.class);
        registerDaoClass(AlbumGroupDao.class);
        registerDaoClass(AllowedDomenDao.class);
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(DownloadedItemDao.class);
        registerDaoClass(PreDefinedQuickLinkDao.class);
        registerDaoClass(QuickLinkItemDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(RedirectModelDao.class);
        registerDaoClass(TrustedDomainsDao.class);
    }

    /**
     * Session scope caches loaded entities by key, so loading one key twice in a session returns
     * the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
}

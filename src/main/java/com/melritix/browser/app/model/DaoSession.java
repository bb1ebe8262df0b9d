/*
 * Gives one database connection a typed DAO for each of the ten entities. The constructor takes
 * the config map built by DaoMaster, clones each DaoConfig and gives the clone its own identity
 * scope of the requested type, so cached entities are kept per session while the master's map
 * stays untouched. It then builds each DAO on its cloned config, passing this session, and
 * registers it under its entity class so the inherited generic methods can find the DAO from an
 * entity's class. The getters hand out those same DAO instances for the session's whole life.
 */
package com.melritix.browser.app.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own copy of the DaoConfig and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies that the DAOs below keep, so their identity scopes live as long as this
     * session.
     */
    private final DaoConfig albumDaoConfig;
    private final DaoConfig albumGroupDaoConfig;
    private final DaoConfig allowedDomenDaoConfig;
    private final DaoConfig bookmarkDaoConfig;
    private final DaoConfig downloadedItemDaoConfig;
    private final DaoConfig preDefinedQuickLinkDaoConfig;
    private final DaoConfig quickLinkItemDaoConfig;
    private final DaoConfig recordDaoConfig;
    private final DaoConfig redirectModelDaoConfig;
    private final DaoConfig trustedDomainsDaoConfig;

    private final AlbumDao albumDao;
    private final AlbumGroupDao albumGroupDao;
    private final AllowedDomenDao allowedDomenDao;
    private final BookmarkDao bookmarkDao;
    private final DownloadedItemDao downloadedItemDao;
    private final PreDefinedQuickLinkDao preDefinedQuickLinkDao;
    private final QuickLinkItemDao quickLinkItemDao;
    private final RecordDao recordDao;
    private final RedirectModelDao redirectModelDao;
    private final TrustedDomainsDao trustedDomainsDao;

    /**
     * Every DAO class used here must have been registered in DaoMaster; otherwise daoConfigMap.get
     * returns null and clone throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        // Must follow clone so the scope lands on this session's copy; with IdentityScopeType.None
        // no cache is kept and each load builds a new object.
        albumDaoConfig.initIdentityScope(type);

        albumGroupDaoConfig = daoConfigMap.get(AlbumGroupDao.class).clone();
        albumGroupDaoConfig.initIdentityScope(type);

        allowedDomenDaoConfig = daoConfigMap.get(AllowedDomenDao.class).clone();
        allowedDomenDaoConfig.initIdentityScope(type);

        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        downloadedItemDaoConfig = daoConfigMap.get(DownloadedItemDao.class).clone();
        downloadedItemDaoConfig.initIdentityScope(type);

        preDefinedQuickLinkDaoConfig = daoConfigMap.get(PreDefinedQuickLinkDao.class).clone();
        preDefinedQuickLinkDaoConfig.initIdentityScope(type);

        quickLinkItemDaoConfig = daoConfigMap.get(QuickLinkItemDao.class).clone();
        quickLinkItemDaoConfig.initIdentityScope(type);

        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        redirectModelDaoConfig = daoConfigMap.get(RedirectModelDao.class).clone();
        redirectModelDaoConfig.initIdentityScope(type);

        trustedDomainsDaoConfig = daoConfigMap.get(TrustedDomainsDao.class).clone();
        trustedDomainsDaoConfig.initIdentityScope(type);

        // Built only after all configs are ready, since each DAO takes its config in its
        // constructor.
        albumDao = new AlbumDao(albumDaoConfig, this);
        albumGroupDao = new AlbumGroupDao(albumGroupDaoConfig, this);
        allowedDomenDao = new AllowedDomenDao(allowedDomenDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);
        downloadedItemDao = new DownloadedItemDao(downloadedItemDaoConfig, this);
        preDefinedQuickLinkDao = new PreDefinedQuickLinkDao(preDefinedQuickLinkDaoConfig, this);
        quickLinkItemDao = new QuickLinkItemDao(quickLinkItemDaoConfig, this);
        recordDao = new RecordDao(recordDaoConfig, this);
        redirectModelDao = new RedirectModelDao(redirectModelDaoConfig, this);
        trustedDomainsDao = new TrustedDomainsDao(trustedDomainsDaoConfig, this);

        // Keys are the entity classes, not the DAO classes, so inherited generic methods such as
        // insert(entity) resolve the DAO from entity.getClass().
        registerDao(Album.class, albumDao);
        registerDao(AlbumGroup.class, albumGroupDao);
        registerDao(AllowedDomen.class, allowedDomenDao);
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(DownloadedItem.class, downloadedItemDao);
        registerDao(PreDefinedQuickLink.class, preDefinedQuickLinkDao);
        registerDao(QuickLinkItem.class, quickLinkItemDao);
        registerDao(Record.class, recordDao);
        registerDao(RedirectModel.class, redirectModelDao);
        registerDao(TrustedDomains.class, trustedDomainsDao);
    }

    /**
     * Each getter returns the instance built in the constructor; nothing is recreated per call.
     */
    public AlbumDao getAlbumDao() {
        return albumDao;
    }

    public AlbumGroupDao getAlbumGroupDao() {
        return albumGroupDao;
    }

    public AllowedDomenDao getAllowedDomenDao() {
        return allowedDomenDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public DownloadedItemDao getDownloadedItemDao() {
        return downloadedItemDao;
    }

    public PreDefinedQuickLinkDao getPreDefinedQuickLinkDao() {
        return preDefinedQuickLinkDao;
    }

    public QuickLinkItemDao getQuickLinkItemDao() {
        return quickLinkItemDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public RedirectModelDao getRedirectModelDao() {
        return redirectModelDao;
    }

    public TrustedDomainsDao getTrustedDomainsDao() {
        return trustedDomainsDao;
    }

}

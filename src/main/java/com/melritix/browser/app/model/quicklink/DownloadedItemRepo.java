/*
 * Persists records of downloaded files, keyed by a String primary key in the DAO. New records
 * start as not yet downloaded, stamped with the creation time, with an extension taken from the
 * filename. Listing, paging and search all return newest first by that timestamp. Search matches
 * the text anywhere in the filename or URL.
 */
package com.melritix.browser.app.model.quicklink;

import com.melritix.browser.app.App;
import com.melritix.browser.app.helper.FileNameUtils;
import com.melritix.browser.app.model.DownloadedItem;
import com.melritix.browser.app.model.DownloadedItemDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadedItemRepo {

    /**
     * New item that is not yet downloaded
     * @param save save to database
     */
    public static DownloadedItem createDownloadItem(String url, String filename, String mimetype, boolean save) {
        DownloadedItem item = new DownloadedItem();
        item.setUrl(url);
        item.setFilename(filename);
        item.setMimeType(mimetype);
        // This timestamp orders every list, page and search result.
        item.setTimestamp(System.currentTimeMillis());
        item.setDownloaded(false);
        // Computed once at creation from the filename; save stores it as is and never recomputes
        // it.
        item.setExtension(extensionOf(item));
        if(save) {
            save(item);
        }
        return item;
    }

    /**
     * New item that is not yet downloaded, saved to database
     */
    public static DownloadedItem createDownload(String url, String filename, String mimetype) {
        return createDownloadItem(url, filename, mimetype, true);
    }

    public static void clear() {
        AbstractDao<DownloadedItem, String> dao = App.getDaoSession().getDownloadedItemDao();
        try {
            dao.deleteAll();
        } catch (DaoException ex) {

        }
    }

    public static void delete(DownloadedItem item) {
        AbstractDao<DownloadedItem, String> dao = App.getDaoSession().getDownloadedItemDao();
        try {
            // A DaoException from the DAO is caught, so the call returns without reporting whether
            // a row was removed.
            dao.delete(item);
        } catch (DaoException ex) {}
    }

    public static List<DownloadedItem> getAll() {

        QueryBuilder<DownloadedItem> queryBuilder = App.getDaoSession().getDownloadedItemDao().queryBuilder();
        queryBuilder.orderDesc(DownloadedItemDao.Properties.Timestamp);
        return queryBuilder.list();
    }

    public static List<DownloadedItem> getPage(int limit, int offset) {
        QueryBuilder<DownloadedItem> qb = App.getDaoSession().getDownloadedItemDao().queryBuilder();
        qb.orderDesc(DownloadedItemDao.Properties.Timestamp);
        qb.limit(limit);
        // Page n of size k uses offset n * k, e.g. the third page of 20 starts at offset 40; a new
        // download, being newest, shifts every later page by one row.
        qb.offset(offset);
        return qb.list();
    }

    public static List<DownloadedItem> search(String query, int limit, int offset) {
        QueryBuilder<DownloadedItem> qb = App.getDaoSession().getDownloadedItemDao().queryBuilder();
        // Surrounding % lets LIKE match the query anywhere, e.g. "pdf" becomes "%pdf%" and matches
        // report.pdf or a URL containing it; % or _ in the query also act as wildcards.
        String pattern = "%" + query + "%";
        qb.whereOr(
                DownloadedItemDao.Properties.Filename.like(pattern),
                DownloadedItemDao.Properties.Url.like(pattern)
        );
        qb.orderDesc(DownloadedItemDao.Properties.Timestamp);
        qb.limit(limit);
        qb.offset(offset);
        return qb.list();
    }

    public static List<DownloadedItem> findByDownloadId(long downloadId) {
        QueryBuilder<DownloadedItem> qb = App.getDaoSession().getDownloadedItemDao().queryBuilder();
        // Returns a list because nothing here keeps download ids unique; no match gives an empty
        // list.
        qb.where(DownloadedItemDao.Properties.DownloadId.eq(downloadId));
        return qb.list();
    }

    public static DownloadedItem findByFilename(String filename) {
        QueryBuilder<DownloadedItem> qb = App.getDaoSession().getDownloadedItemDao().queryBuilder();
        qb.where(DownloadedItemDao.Properties.Filename.eq(filename));
        // unique() returns null when no record has this filename and throws DaoException when
        // several do.
        return qb.unique();
    }

    public static String extensionOf(DownloadedItem item) {
        return FileNameUtils.getExtensionWithoutQuery(item.getFilename());
    }

    public static void save(DownloadedItem item) {
        AbstractDao<DownloadedItem, String> dao = App.getDaoSession().getDownloadedItemDao();
        // A row with the same key is replaced, otherwise a new one is inserted.
        dao.insertOrReplace(item);
    }
}

/*
 * Creates, loads and saves Album records and keeps each album's favicon and cover bitmaps in
 * BitmapDiskCache under keys built from its index ("fav" + index, "cover" + index). newAlbum draws
 * the index and takes a group order from GroupCounter. getAll reads rows and then attaches both
 * bitmaps. The image-saving path writes bitmaps under the same keys before the row, so an album
 * whose index changes no longer finds its stored images.
 */
package com.melritix.browser.app.model.quicklink;

import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.helper.BrowserLog;
import com.melritix.browser.app.helper.GroupCounter;
import com.melritix.browser.app.helper.BitmapDiskCache;
import com.melritix.browser.app.model.Album;
import com.melritix.browser.app.model.AlbumDao;

import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.query.QueryBuilder;

public class AlbumRepo {

    private static Random random = new Random();

    public static Album newAlbum() {
        Album album = new Album();
        // -1 is reserved for an album without an index
        while ((album.index = random.nextInt()) == -1L);
        album.title = "";
        album.isInitial = true;
        album.time = System.currentTimeMillis();
        // Reads the current counter before advancing it, so the next new album gets the advanced
        // value.
        album.groupOrder = GroupCounter.getGroupNum();
        GroupCounter.incrementGroupNum();
        return album;
    }

    public static void deleteWithImages(final Album album) {
        DbExecutor.getInstance().deleteAlbum(album, "fav" + album.index, "cover" + album.index);
    }

    public static List<Album> getAll() {
        QueryBuilder<Album> queryBuilder = App.getDaoSession().getAlbumDao().queryBuilder();
        // Oldest first by Time; GroupId descending only breaks ties between equal times.
        queryBuilder.orderAsc(AlbumDao.Properties.Time);
        queryBuilder.orderDesc(AlbumDao.Properties.GroupId);
        List<Album> albums = queryBuilder.list();

        for (Album album : albums) {
            // Bitmaps are kept outside the row, so every load fetches each album's favicon and
            // cover from the disk cache by its index.
            album.favicon = BitmapDiskCache.getInstance().get("fav" + album.index);
            album.coverImage = BitmapDiskCache.getInstance().get("cover" + album.index);
        }

        return albums;
    }

    public static void saveAlbumWithImages(Album album) {
        DbExecutor.getInstance().updateAlbum(album, true);
    }

    public static void saveAlbum(Album album) {
        // The one-argument form goes through DbExecutor with images included, unlike the
        // two-argument form that writes directly.
        saveAlbumWithImages(album);
    }

    public static void saveAlbum(Album album, boolean withImages) {
        // Albums still holding the reserved -1 index are never written, neither bitmaps nor row.
        if(album.index == -1L) return;

        if (withImages) {
            // A null bitmap skips the put, leaving any image already cached under that key in
            // place.
            if (album.coverImage != null) BitmapDiskCache.getInstance().put("cover" + album.index, album.coverImage);
            if (album.favicon != null)    BitmapDiskCache.getInstance().put("fav" + album.index, album.favicon);
        }
        App.getDaoSession().getAlbumDao().insertOrReplace(album);
        BrowserLog.logDebugWithTag(BrowserLog.dbTag, "DONE save album item index " + album.index);
    }

    public static void updateAlbum(Album album) {
        DbExecutor.getInstance().updateAlbum(album, false);
    }

}

/*
 * Manages bookmark rows: creation, soft removal by clearing the alive flag, weight-ordered listing
 * and search, lookup by URL, and conversion to and from JSON. Rows are matched by URL, so create
 * and updateUrl consult findByUrl before writing, and parseFromJson uses the same lookup to merge
 * imported entries. Lists sort by ascending weight, and getMaxWeight supplies a weight above every
 * stored one.
 */
package com.melritix.browser.app.model.quicklink;

import android.util.Log;

import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.helper.SearchEngines;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.BookmarkDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkRepo {

    public static void save(String url, String urlName, String imageUrl, double weight, boolean isAlive) {
        // Handed to DbExecutor; create performs the write on the calling thread and returns the
        // row.
        DbExecutor.getInstance().addBookmark(url, urlName, imageUrl, weight, isAlive);
    }

    public static Bookmark create(String url, String urlName, String imageUrl, double weight, boolean isAlive) {
        Bookmark bookmark = new Bookmark();
        // One row per URL (findByUrl and the JSON import look rows up by URL): a page bookmarked
        // again takes over its earlier, dead row.
        Bookmark stored = findByUrl(url, false);
        // Taking the stored id makes insertOrReplace overwrite that row instead of adding a second
        // one with the same URL.
        if (stored != null) bookmark.setId(stored.getId());
        bookmark.setUrl(url);
        bookmark.setIsAlive(isAlive);
        bookmark.setUrlName(urlName);
        bookmark.setImageUrl(imageUrl);
        bookmark.setLastUpdated(System.currentTimeMillis());
        // type 3: plain bookmark, type 4: predefined link
        bookmark.setType(3);
        // A URL SearchEngines recognises makes the row a predefined link carrying the engine id;
        // -1 means no match and keeps type 3.
        int engineType = SearchEngines.detectEngineId(url);
        if(engineType != -1) {
            bookmark.setType(4);
            bookmark.setPredefinedType(engineType);
        }
        bookmark.setWeight(weight);
        App.getDaoSession().getBookmarkDao().insertOrReplace(bookmark);
        return bookmark;
    }

    public static void markAllDead() {
        // Only alive rows are loaded, so rows already dead keep their earlier timestamp; all
        // updates go out in one transaction.
        List<Bookmark> items = getAlive();
        for(Bookmark bookmark : items) {
            bookmark.setIsAlive(false);
            bookmark.setLastUpdated(System.currentTimeMillis());
        }
        App.getDaoSession().getBookmarkDao().insertOrReplaceInTx(items);
    }

    public static void markDead(Bookmark bookmark) {
        bookmark.setIsAlive(false);
        bookmark.setLastUpdated(System.currentTimeMillis());
        App.getDaoSession().getBookmarkDao().insertOrReplace(bookmark);
    }

    public static void markDeadAll(List<Bookmark> toReplace) {
        for(Bookmark bookmark : toReplace) {
            bookmark.setIsAlive(false);
            bookmark.setLastUpdated(System.currentTimeMillis());
        }
        App.getDaoSession().getBookmarkDao().insertOrReplaceInTx(toReplace);
    }

    public static List<Bookmark> getAlive() {
        // Integer.MAX_VALUE acts as the limit, so every alive row is returned, smallest weight
        // first.
        return query(Integer.MAX_VALUE, 0, true);
    }

    public static List<Bookmark> getTopAlive(int limit) {
        return query(limit, 0, true);
    }

    public static List<Bookmark> query(int limit, int offset, boolean alive) {
        QueryBuilder<Bookmark> queryBuilder = App.getDaoSession().getBookmarkDao().queryBuilder();

        if(alive) {
            queryBuilder.where(BookmarkDao.Properties.IsAlive.eq(true));
        }
        // Ascending weight, so getTopAlive(n) returns the n alive rows with the smallest weights.
        queryBuilder.orderAsc(BookmarkDao.Properties.Weight);

        queryBuilder.limit(limit);
        queryBuilder.offset(offset);

        return queryBuilder.list();
    }

    public static List<Bookmark> getAll(boolean alive) {
        return query(Integer.MAX_VALUE, 0, alive);
    }

    public static List<Bookmark> search(String query, int count) {
        return searchPaged(query, count, 0);
    }

    public static List<Bookmark> searchPaged(String query, int count, int offset) {
        QueryBuilder<Bookmark> queryBuilder = App.getDaoSession().getBookmarkDao().queryBuilder();
        // Wrapping in % lets LIKE match anywhere in the name or URL, e.g. "news" becomes "%news%";
        // a % or _ typed in the query also acts as a wildcard.
        query = "%" + query + "%";
        queryBuilder.whereOr(
                BookmarkDao.Properties.UrlName.like(query),
                BookmarkDao.Properties.Url.like(query)
        );
        queryBuilder.orderAsc(BookmarkDao.Properties.Weight);
        // Only alive rows are searched; this condition is ANDed with the whereOr group.
        queryBuilder.where(BookmarkDao.Properties.IsAlive.eq(true));

        queryBuilder.limit(count);
        queryBuilder.offset(offset);
        return queryBuilder.list();
    }

    public static Bookmark findByUrl(String url, boolean onlyAlive) {
        if(TextHelper.isEmpty(url)) return null;
        AbstractDao<Bookmark, Long> dao = App.getDaoSession().getBookmarkDao();
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where(BookmarkDao.Properties.Url.eq(url));
            if(onlyAlive) {
                queryBuilder.where(BookmarkDao.Properties.IsAlive.eq(true));
            }
            // uniqueOrThrow throws DaoException both when no row matches and when several do, and
            // either case returns null below.
            return (Bookmark) queryBuilder.uniqueOrThrow();
        } catch (DaoException ex) {
            return null;
        }
    }

    public static double getMaxWeight() {
        QueryBuilder<Bookmark> table = App.getDaoSession().getBookmarkDao().queryBuilder();
        table.orderDesc(BookmarkDao.Properties.Weight);
        table.limit(1);
        List<Bookmark> items = table.list();
        if (items == null || items.size() == 0)
            return 0;
        // The result sits 10 above the heaviest stored weight, e.g. 25.0 gives 35.0, so a bookmark
        // given it sorts after all others; an empty table gives 0.
        return items.get(0).getWeight() + 10;
    }

    public static Bookmark parseFromJson(JSONObject obj, boolean replace) {
        Bookmark toReturn = null;
        try {
            // A missing "Url" key throws JSONException, which ends the method with null.
            toReturn = findByUrl(obj.getString("Url"), false);

            // An existing row is overwritten when replace is set, or when its LastUpdated is not
            // newer than the incoming one: stored 1000 with incoming 1200 is overwritten, incoming
            // 900 keeps the stored values. Nothing is saved here; the caller writes the result,
            // for example with saveAll.
            if (toReturn != null &&
                    (replace ||
                            (!replace && toReturn.getLastUpdated() <= obj.getLong("LastUpdated")))
                    ) {

                fillFromJson(toReturn, obj);
            }

            if (toReturn == null) {
                // No row holds this URL, so a fresh bookmark without an id is built from the JSON.
                toReturn = new Bookmark();
                fillFromJson(toReturn, obj);
            }
        } catch (JSONException e) {
            Log.d("rr", "FUCK!!! Exception: " + e.toString());
        }

        return toReturn;
    }

    /**
     * Each field is read in its own try, so a missing or wrongly typed key leaves only that field
     * unchanged. Keys match those toJson writes, including "ImgeUrl" and "Wight".
     */
    private static void fillFromJson(Bookmark toFill, JSONObject obj) {
        try{toFill.setType(obj.getInt("Type_Item"));} catch (JSONException ex) { }
        try {toFill.setImageUrl(obj.getString("ImgeUrl"));} catch (JSONException ex) {}
        try {toFill.setPredefinedType(obj.getInt("PredefinedType"));} catch (JSONException ex) {}
        try {toFill.setIsAlive(obj.getBoolean("IsAlive"));} catch (JSONException ex) {}
        try {toFill.setLastUpdated(obj.getLong("LastUpdated"));} catch (JSONException ex) {}
        try {toFill.setUrl(obj.getString("Url"));} catch (JSONException ex) {}
        try {toFill.setUrlName(obj.getString("UrlName"));} catch (JSONException ex) {}
        try {toFill.setWeight(obj.getDouble("Wight"));} catch (JSONException ex) {}
    }

    public static JSONObject toJson(Bookmark item) {
        // Writes the same keys fillFromJson reads, so an exported bookmark can be merged back by
        // parseFromJson.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type_Item", item.getType());
            obj.put("ImgeUrl", item.getImageUrl());
            obj.put("PredefinedType", item.getPredefinedType());
            obj.put("IsAlive", item.getIsAlive());
            obj.put("LastUpdated", item.getLastUpdated());
            obj.put("Url", item.getUrl());
            obj.put("UrlName", item.getUrlName());
            obj.put("Wight", item.getWeight());
        } catch (JSONException ex) {}
        return obj;
    }

    public static void saveBookmark(Bookmark bookmark) {
        saveBookmarkUnderUrl(bookmark.getUrl(), bookmark);
    }

    public static void saveBookmarkUnderUrl(String url, Bookmark bookmark){
        DbExecutor.getInstance().saveBookmark(url, bookmark);
    }

    public static void updateUrl(String url, Bookmark bookmark) {
        // Another row stored under the URL is retired (one row per URL); the bookmark's own row,
        // which the lookup returns for its old or unchanged URL, is not.
        Bookmark toReplace = findByUrl(url, false);
        if (toReplace != null && !toReplace.getId().equals(bookmark.getId())) {
            markDead(toReplace);
        }
        // The fresh timestamp is what parseFromJson later compares against an imported
        // LastUpdated.
        bookmark.setLastUpdated(System.currentTimeMillis());
        App.getDaoSession().getBookmarkDao().insertOrReplace(bookmark);
    }

    public static void saveAll(List<Bookmark> toInsert) {
        // Writes the whole list in one transaction; items carrying an id replace their row.
        App.getDaoSession().getBookmarkDao().insertOrReplaceInTx(toInsert);
    }
}

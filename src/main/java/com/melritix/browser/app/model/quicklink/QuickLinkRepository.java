/*
 * Keeps the user's quick links in a greenDAO table and converts them to and from JSON. deactivate,
 * deactivateAll and replaceLink hide a row by setting isAlive to false with a fresh lastUpdated,
 * and the alive queries filter on that flag. Weight sets the order: addDefaultLinks pins a type 1
 * row at Long.MIN_VALUE and a type 2 row at Long.MAX_VALUE, queryLinks drops that type 1 row
 * again, and averageWeight yields a weight for a new link. applyJson reads the keys toJson writes,
 * and fromJson compares lastUpdated to decide whether an incoming copy replaces a stored one.
 */
package com.melritix.browser.app.model.quicklink;

import android.util.Log;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.helper.RandomUtils;
import com.melritix.browser.app.helper.SearchEngines;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.QuickLinkItemDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickLinkRepository {

    /**
     * Stamps a new item as alive at the current time but does not save it; addLink and
     * addDefaultLinks fill in the rest and persist it.
     */
    public static QuickLinkItem createItem() {
        QuickLinkItem item = new QuickLinkItem();
        item.isAlive = true;
        item.lastUpdated = System.currentTimeMillis();
        return item;
    }

    /**
     * Copies url, name and image from the predefined link and gives it a random weight; the item
     * comes back unsaved, so the caller must store it, e.g. with saveAll.
     */
    public static QuickLinkItem createFromPredefined(PreDefinedQuickLink link) {
        QuickLinkItem item = new QuickLinkItem();
        item.isAlive = true;
        item.lastUpdated = System.currentTimeMillis();
        item.url = link.url;
        item.urlName = link.urlName;
        item.imageUrl = link.imageUrl;
        item.type = 3;
        item.weight = RandomUtils.nextRandom();
        return item;
    }

    public static QuickLinkItem addLink(String url, String urlName, String imageUrl, double weight) {
        QuickLinkItem item = createItem();
        item.url = url;
        item.urlName = urlName;
        item.imageUrl = imageUrl;
        item.type = 3;
        // A URL that matches a known search engine becomes type 4 with the engine id in
        // predefinedType; a result of -1 keeps the plain type 3.
        int id = SearchEngines.detectEngineId(url);
        if (id != -1) {
            item.type = 4;
            item.predefinedType = id;
        }
        item.weight = weight;
        // Saved at once; a weight taken from averageWeight places the link between the two highest
        // weights, that is, before the Add link row.
        App.getDaoSession().getQuickLinkItemDao().insertOrReplace(item);

        return item;
    }

    public static void addDefaultLinks() {
        // Seeding runs only when no alive row exists; once any live link is present the call
        // returns and leaves the table alone.
        long count = QuickLinkRepository.countAlive();
        if (count > 0) {
            return;
        }
        // "More apps" always sorts first, "Add link" always last
        QuickLinkItem moreApps = createItem();
        moreApps.url = "URL_MORE_APPS";
        moreApps.predefinedType = 9999;
        moreApps.urlName = App.getContext().getResources().getString(R.string.more_apps);
        moreApps.type = 1;
        moreApps.weight = Long.MIN_VALUE;

        QuickLinkItem addLink = createItem();
        addLink.predefinedType = 10000;
        addLink.url = "URL_ADD_LINK";
        addLink.urlName = App.getContext().getResources().getString(R.string.add_link);
        addLink.type = 2;
        addLink.weight = Long.MAX_VALUE;

        List<QuickLinkItem> items = new ArrayList<>();
        items.add(moreApps);
        items.add(addLink);
        // Both rows go in one transaction, so either both entries are stored or neither is.
        App.getDaoSession().getQuickLinkItemDao().insertOrReplaceInTx(items);
    }


    /**
     * Delegates to DbExecutor.deleteQuickLink and does not touch the DAO here.
     */
    public static void deactivateAsync(QuickLinkItem item) {
        DbExecutor.getInstance().deleteQuickLink(item);
    }

    public static void deactivate(QuickLinkItem item) {
        // Soft delete: the row stays in the table with isAlive false, so getAliveLinks and
        // countAlive skip it while queryLinks(false) still returns it. The fresh lastUpdated lets
        // fromJson treat this state as newer than an older imported copy.
        item.setIsAlive(false);
        item.lastUpdated = System.currentTimeMillis();
        App.getDaoSession().getQuickLinkItemDao().insertOrReplace(item);
    }

    public static void deactivateAll(List<QuickLinkItem> links) {
        for (QuickLinkItem item : links) {
            item.setIsAlive(false);
            item.lastUpdated = System.currentTimeMillis();
        }
        // All changed items are written in one transaction after the loop; an empty list writes
        // nothing.
        App.getDaoSession().getQuickLinkItemDao().insertOrReplaceInTx(links);
    }

    public static List<QuickLinkItem> getAliveLinks() {
        return queryLinks(true);
    }

    public static List<QuickLinkItem> queryLinks(boolean onlyAlive) {
        QueryBuilder<QuickLinkItem> query = App.getDaoSession().getQuickLinkItemDao().queryBuilder();
        // Ascending weight puts the Long.MIN_VALUE More apps row first and the Long.MAX_VALUE Add
        // link row last.
        query.orderAsc(QuickLinkItemDao.Properties.Weight);

        if (onlyAlive) {
            query.where(QuickLinkItemDao.Properties.IsAlive.eq(true));
        }

        List<QuickLinkItem> results = query.list();

        // drop the leading "more apps" entry
        if (results.size() > 0 && results.get(0).getType() == 1) {
            // Only index 0 is checked, so the type 1 row is dropped only while no other row has an
            // equal or lower weight.
            results.remove(0);
        }
        return results;
    }

    public static QuickLinkItem findByUrl(String url) {
        QueryBuilder<QuickLinkItem> query = App.getDaoSession().getQuickLinkItemDao().queryBuilder();
        query.where(QuickLinkItemDao.Properties.Url.eq(url));
        // unique returns null when no row has this URL; the match is exact, unlike the
        // case-insensitive check in replaceLink.
        QuickLinkItem result = query.unique();
        return result;
    }

    /**
     * Weights 5.0 and 3.0 give 4.0; a single row gives its weight - 1, an empty table 0. With
     * the Add link weight (about 9.22e18) and 5.0 the result is about 4.61e18.
     */
    public static double averageWeight() {
        // midpoint between the two highest weights
        QueryBuilder<QuickLinkItem> query = App.getDaoSession().getQuickLinkItemDao().queryBuilder();
        // Rows are not filtered on isAlive, so hidden links and the Add link row take part as
        // well.
        query.orderDesc(QuickLinkItemDao.Properties.Weight);
        query.limit(2);

        List<QuickLinkItem> result = query.list();
        if (result.size() < 2) return result.isEmpty() ? 0 : result.get(0).weight - 1;
        return (result.get(0).weight + result.get(1).weight) / 2;
    }

    public static long countAlive() {
        QueryBuilder<QuickLinkItem> countQuery = App.getDaoSession().getQuickLinkItemDao().queryBuilder();
        countQuery.where(QuickLinkItemDao.Properties.IsAlive.eq(true));
        // Counts only rows with isAlive true; addDefaultLinks uses the result to decide whether to
        // seed.
        return countQuery.count();
    }

    public static QuickLinkItem fromJson(JSONObject jsonObject, boolean overwrite) {
        QuickLinkItem result = null;
        try {
            // A JSON object without Url throws here, and the method returns null.
            result = findByUrl(jsonObject.getString("Url"));
            // An existing row is updated when overwrite is set or its stored lastUpdated is not
            // newer: stored 100 and incoming 150 applies the JSON, while stored 200 and incoming
            // 150 keeps the row. If LastUpdated is missing and overwrite is false, getLong throws
            // and the stored item comes back unchanged.
            if (result != null && (overwrite || (!overwrite && result.getLastUpdated() <= jsonObject.getLong("LastUpdated")))) {
                applyJson(result, jsonObject);
            }
            if (result == null) {
                // A new item is built directly rather than through createItem, so isAlive and
                // lastUpdated come only from the JSON. Nothing here writes to the database; the
                // caller saves the result.
                result = new QuickLinkItem();
                applyJson(result, jsonObject);
            }
        } catch (JSONException e) {
            Log.d("rr", "FUCK!!! Exception: " + e.toString());
        }
        return result;
    }

    /**
     * Each key is read in its own try, so a missing or mistyped key leaves that field as it was
     * while the rest still apply. The keys must match the ones toJson writes.
     */
    private static void applyJson(QuickLinkItem item, JSONObject jsonObject) {
        try {
            item.setType(jsonObject.getInt("Type_Item"));
        } catch (JSONException e) { }
        try {
            item.setImageUrl(jsonObject.getString("ImgeUrl"));
        } catch (JSONException e) { }
        try {
            item.setIsAlive(jsonObject.getBoolean("IsAlive"));
        } catch (JSONException e) { }
        try {
            item.setIsErrorImage(jsonObject.getBoolean("IsErrImage"));
        } catch (JSONException e) { }
        try {
            item.setLastUpdated(jsonObject.getLong("LastUpdated"));
        } catch (JSONException e) { }
        try {
            item.setPredefinedType(jsonObject.getInt("PredefinedType"));
        } catch (JSONException e) { }
        try {
            item.setUrl(jsonObject.getString("Url"));
        } catch (JSONException e) { }
        try {
            item.setUrlName(jsonObject.getString("UrlName"));
        } catch (JSONException e) { }
        try {
            item.setWeight(jsonObject.getDouble("Wight"));
        } catch (JSONException e) { }
    }

    public static void saveItem(QuickLinkItem item) {
        App.getDaoSession().getQuickLinkItemDao().insertOrReplace(item);
    }

    /**
     * Writes the keys applyJson reads; if a put throws, the keys already written stay and the
     * remaining ones are left out.
     */
    public static JSONObject toJson(QuickLinkItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("Type_Item", item.getType());
            json.put("ImgeUrl", item.getImageUrl());
            json.put("IsAlive", item.getIsAlive());
            json.put("IsErrImage", item.getIsErrorImage());
            json.put("LastUpdated", item.getLastUpdated());
            json.put("PredefinedType", item.getPredefinedType());
            json.put("Url", item.getUrl());
            json.put("UrlName", item.getUrlName());
            json.put("Wight", item.getWeight());
        } catch (JSONException e) { }
        return json;
    }

    public static void saveAsync(QuickLinkItem item) {
        // Passes the item's own URL to replaceLinkAsync as oldUrl.
        replaceLinkAsync(item.getUrl(), item);
    }

    public static void replaceLinkAsync(String oldUrl, QuickLinkItem item) {
        DbExecutor.getInstance().updateQuickLink(oldUrl, item);
    }

    public static void replaceLink(String oldLink, QuickLinkItem newLink) {
        // The comparison ignores case, so a change only in letter case skips this step; otherwise
        // the row stored under the old URL is hidden first.
        if (!oldLink.equalsIgnoreCase(newLink.getUrl())) {
            QuickLinkItem oldItem = findByUrl(oldLink);
            oldItem.isAlive = false;
            oldItem.lastUpdated = System.currentTimeMillis();
            App.getDaoSession().getQuickLinkItemDao().insertOrReplace(oldItem);
        }

        // The new link always gets a fresh lastUpdated before it is saved.
        newLink.lastUpdated = System.currentTimeMillis();
        App.getDaoSession().getQuickLinkItemDao().insertOrReplace(newLink);
    }

    public static void saveAll(List<QuickLinkItem> items) {
        // Persists the whole list in one transaction, e.g. items returned unsaved by fromJson or
        // createFromPredefined.
        App.getDaoSession().getQuickLinkItemDao().insertOrReplaceInTx(items);
    }

}

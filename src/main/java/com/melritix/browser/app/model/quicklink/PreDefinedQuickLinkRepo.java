/*
 * Holds the predefined quick-link catalogue: a JSON version number kept in SettingsPreferences,
 * table contents that replaceAll swaps wholesale, filtered and text-search reads, parsing of one
 * Gson object into an item, and conversion of chosen items into quick links through
 * QuickLinkRepository.
 */
package com.melritix.browser.app.model.quicklink;

import com.google.gson.JsonObject;
import com.melritix.browser.app.App;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.PreDefinedQuickLinkDao;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PreDefinedQuickLinkRepo {

    /**
     * The version lives in SettingsPreferences, not in the table, so replacing or emptying the
     * table leaves it unchanged.
     */
    public static int getJsonVersion() { return SettingsPreferences.getInstance().getJsonVersion(); }

    public static void setJsonVersion(int version) {SettingsPreferences.getInstance().setJsonVersion(version);}

    public static void replaceAll(List<PreDefinedQuickLink> items) {
        // Emptying first means rows absent from the new list are removed, not kept alongside it.
        App.getDaoSession().getPreDefinedQuickLinkDao().deleteAll();
        App.getDaoSession().getPreDefinedQuickLinkDao().insertOrReplaceInTx(items);
    }

    public static List<PreDefinedQuickLink> getFiltered(boolean onlyOptions, boolean onlyDefaults) {
        QueryBuilder<PreDefinedQuickLink> queryBuilder = App.getDaoSession().getPreDefinedQuickLinkDao().queryBuilder();
        if(onlyOptions) {
            // Both filters are ANDed; with both flags false every row is returned.
            queryBuilder.where(PreDefinedQuickLinkDao.Properties.IsTutorialOption.eq(true));
        }
        if(onlyDefaults) {
            queryBuilder.where(PreDefinedQuickLinkDao.Properties.DefEnabled.eq(true));
        }
        return queryBuilder.list();
    }

    public static List<PreDefinedQuickLink> search(String query, int limit) {
        return searchPaged(query, limit, 0);
    }

    public static List<PreDefinedQuickLink> searchPaged(String query, int count, int offset) {
        QueryBuilder<PreDefinedQuickLink> queryBuilder = App.getDaoSession().getPreDefinedQuickLinkDao().queryBuilder();
        query = "%" + query + "%";
        // Substring match on URL or name with no ordering, so which rows fall on which page is
        // left to SQLite.
        queryBuilder.whereOr(
                PreDefinedQuickLinkDao.Properties.Url.like(query),
                PreDefinedQuickLinkDao.Properties.UrlName.like(query)
        );

        queryBuilder.limit(count);
        queryBuilder.offset(offset);
        return queryBuilder.list();
    }

    public static PreDefinedQuickLink fromJson(JsonObject elem) {
        PreDefinedQuickLink item = null;
        try {
            // The item exists before any key is read, so a missing or wrongly typed key leaves a
            // partly filled item, not null; only the fields read before the failing key are set.
            item = new PreDefinedQuickLink();
            item.setUrl(elem.get("Url").getAsString());
            item.setUrlName(elem.get("UrlName").getAsString());
            item.setImageUrl(elem.get("ImgeUrl").getAsString());
            item.defEnabled = elem.get("isDefaultEnabled").getAsBoolean();
            item.setIsTutorialOption(elem.get("isTutorialOption").getAsBoolean());
        } catch (Exception ex) {

        }
        return item;
    }

    public static void saveAsQuickLinks(List<PreDefinedQuickLink> items) {
        // Default links are added first, then each predefined item is converted and the whole list
        // is handed to saveAll.
        QuickLinkRepository.addDefaultLinks();
        List<QuickLinkItem> quickLinkItems = new ArrayList<>();
        for(PreDefinedQuickLink link : items) {
            quickLinkItems.add(QuickLinkRepository.createFromPredefined(link));
        }
        QuickLinkRepository.saveAll(quickLinkItems);
    }
}

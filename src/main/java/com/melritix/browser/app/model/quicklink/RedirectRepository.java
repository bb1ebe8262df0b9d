/*
 * Stores the search and replace pairs from a RedirectsResponse in a greenDAO table and reads them
 * back. saveRedirects swaps the whole table for the response's entries and returns the new rows.
 */
package com.melritix.browser.app.model.quicklink;

import com.melritix.browser.app.App;
import com.melritix.browser.app.e.RedirectsResponse;
import com.melritix.browser.app.model.RedirectModel;

import java.util.ArrayList;
import java.util.List;

public class RedirectRepository {

    public static List<RedirectModel> saveRedirects(RedirectsResponse response) {
        List<RedirectModel> list = new ArrayList<RedirectModel>(response.redirects.size());
        for (RedirectsResponse.Redirect redir : response.redirects) {
            RedirectModel rm = new RedirectModel();
            rm.replace = redir.replace;
            rm.search = redir.search;
            list.add(rm);
        }
        // The old rows are deleted before the insert, so the table holds only the latest response;
        // the delete and the insert are separate calls.
        App.getDaoSession().getRedirectModelDao().deleteAll();
        App.getDaoSession().getRedirectModelDao().insertInTx(list);
        return list;
    }

    public static List<RedirectModel> getRedirects() {
        return App.getDaoSession().getRedirectModelDao().queryBuilder().list();
    }

    public static long countRedirects() {
        return App.getDaoSession().getRedirectModelDao().queryBuilder().count();
    }
}

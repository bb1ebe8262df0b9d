/*
 * Stores domains marked as trusted in a greenDAO table and reports whether a given domain is among
 * them by exact match.
 */
package com.melritix.browser.app.model.quicklink;

import com.melritix.browser.app.App;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.DaoSession;
import com.melritix.browser.app.model.TrustedDomains;
import com.melritix.browser.app.model.TrustedDomainsDao;

import org.greenrobot.greendao.DaoException;

public class TrustedDomainRepository {

    public static boolean isTrustedDomain(String domain) {
        // Empty input is never trusted, and the query is skipped.
        if (TextHelper.isEmpty(domain)) return false;
        DaoSession session = App.getDaoSession();
        try {
            org.greenrobot.greendao.query.QueryBuilder queryBuilder = session.getTrustedDomainsDao().queryBuilder();
            queryBuilder.where(TrustedDomainsDao.Properties.Domain.eq(domain));
            // uniqueOrThrow throws DaoException when no row matches, so an unknown domain ends in
            // the catch and returns false.
            TrustedDomains td = (TrustedDomains)queryBuilder.uniqueOrThrow();
            return td != null;
        } catch (DaoException e) { }
        return false;
    }

    public static void addTrustedDomain(String domain) {
        TrustedDomains td = new TrustedDomains(domain);
        App.getDaoSession().getTrustedDomainsDao().insertOrReplace(td);
    }

}

/*
 * Keeps a table of domains with an allowed flag: isAllowed reads one row by exact domain match,
 * allowDomen writes a row flagged allowed, and clear empties the table.
 */
package com.melritix.browser.app.model.quicklink;

import com.melritix.browser.app.App;
import com.melritix.browser.app.model.AllowedDomen;
import com.melritix.browser.app.model.AllowedDomenDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AllowedDomenRepo {

    public static boolean isAllowed(String domen) {
        QueryBuilder<AllowedDomen> qb = App.getDaoSession().getAllowedDomenDao().queryBuilder();
        qb.where(AllowedDomenDao.Properties.Domen.eq(domen));
        // unique() gives null when no row matches, which counts as not allowed; more than one
        // matching row makes greenDAO throw.
        AllowedDomen allowedDomen = qb.unique();
        if(allowedDomen == null) {
            return false;
        }
        return allowedDomen.getAllowed();
    }

    public static AllowedDomen allowDomen(String domen) {
        AllowedDomen allowedDomen = new AllowedDomen();
        allowedDomen.setDomen(domen);
        allowedDomen.setAllowed(true);
        App.getDaoSession().getAllowedDomenDao().insertOrReplace(allowedDomen);
        return allowedDomen;
    }

    public static void clear() {
        App.getDaoSession().getAllowedDomenDao().deleteAll();
    }

    public static List<AllowedDomen> getAll() {
        return App.getDaoSession().getAllowedDomenDao().queryBuilder().list();
    }

}

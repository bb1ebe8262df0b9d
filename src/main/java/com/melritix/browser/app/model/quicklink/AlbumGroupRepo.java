/*
 * Stores album groups through the greenDAO session held by App. save and deleteById call the DAO
 * directly; create and delete hand the work to DbExecutor. getNamesById builds an id-to-name
 * lookup from the whole table.
 */
package com.melritix.browser.app.model.quicklink;

import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.model.AlbumGroup;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class AlbumGroupRepo {

    public static List<AlbumGroup> getAll() {
        QueryBuilder<AlbumGroup> queryBuilder = App.getDaoSession().getAlbumGroupDao().queryBuilder();
        return queryBuilder.list();
    }

    public static void save(AlbumGroup albumGroup) {
        App.getDaoSession().getAlbumGroupDao().insertOrReplace(albumGroup);
    }

    public static void create(long group_id, String name) {
        AlbumGroup group = new AlbumGroup();
        group.setGroupId(group_id);
        group.setName(name);
        // Persisting is handed to DbExecutor rather than written through the DAO here.
        DbExecutor.getInstance().saveAlbumGroup(group);
    }

    public static HashMap<Long, String> getNamesById() {
        List<AlbumGroup> groups = getAll();
        HashMap<Long, String> map = new HashMap<>();
        for (AlbumGroup group : groups) {
            // If two rows share a group id, the later one in the list overwrites the earlier name;
            // an empty table gives an empty map.
            map.put(group.getGroupId(), group.getName());
        }
        return map;
    }

    public static void delete(long group_id) {
        DbExecutor.getInstance().deleteAlbumGroupById(group_id);
    }

    public static void deleteById(long group_id) {
        AbstractDao<AlbumGroup, Long> dao = App.getDaoSession().getAlbumGroupDao();
        try {
            // A key with no row deletes nothing, and a DaoException from the DAO is caught, so the
            // call returns quietly either way.
            dao.deleteByKey(group_id);
        } catch (DaoException ex) {

        }
    }

}

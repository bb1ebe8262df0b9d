/*
 * Stores visited pages as Record rows in greenDAO and returns them newest first, by domain, by URL
 * or by a text search, with paging by limit and offset. createRecord parses the URL once to fill
 * domain and scheme and saves at once. fromJson and applyJson read the keys toJson writes, so
 * exported records can be merged back in; unlike quick links, an existing record is only replaced
 * when overwrite is set. DAO errors in delete and lookup are caught and become no-ops or null.
 */
package com.melritix.browser.app.model.quicklink;

import android.util.Log;

import com.melritix.browser.app.App;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.Record;
import com.melritix.browser.app.model.RecordDao;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordRepository {

    public static Record createRecord(String url, String originalTitle, String appleTouchIcon, long time) {
        Record rec = new Record();
        rec.setUrl(url);
        rec.setTitle(originalTitle);
        rec.setAppleTouchIcon(appleTouchIcon);
        rec.setTime(time);
        try {
            // A URL that java.net.URI rejects leaves domain and scheme unset, but the record is
            // still saved; a URL with no host gives a null domain.
            URI uri = new URI(url);
            rec.setDomain(uri.getHost());
            rec.setScheme(uri.getScheme());
        } catch (URISyntaxException e) { }
        App.getDaoSession().getRecordDao().insertOrReplace(rec);
        return rec;
    }

    public static void clearRecords() {
        AbstractDao recordDao = App.getDaoSession().getRecordDao();
        try {
            // Deletes every history row; a DaoException is swallowed, so the caller gets no signal
            // of failure.
            recordDao.deleteAll();
        } catch (DaoException e) { }
    }

    public static void deleteRecord(Record record) {
        AbstractDao recordDao = App.getDaoSession().getRecordDao();
        try {
            recordDao.delete(record);
        } catch (DaoException e) { }
    }

    public static Record findByDomain(String domain) {
        QueryBuilder<Record> query = App.getDaoSession().getRecordDao().queryBuilder();
        // Exact match on domain; when several records share a host, the first one the query
        // returns is used, not necessarily the newest.
        query.where(RecordDao.Properties.Domain.eq(domain));
        List<Record> records = query.list();
        if  (records != null && records.size() > 0) {
            return records.get(0);
        }
        return null;
    }

    public static List<Record> getRecentRecords(int limit) {
        return getRecentRecordsPage(limit, 0);
    }

    public static List<Record> getRecentRecordsPage(int limit, int offset) {
        QueryBuilder<Record> query = App.getDaoSession().getRecordDao().queryBuilder();
        // Newest first by time; e.g. limit 20 with offset 40 returns the 41st to 60th most recent
        // records.
        query.orderDesc(RecordDao.Properties.Time);
        query.limit(limit);
        query.offset(offset);
        return query.list();
    }

    public static List<Record> searchRecords(String searchText, int limit) {
        return searchRecordsPage(searchText, limit, 0);
    }

    public static List<Record> searchRecordsPage(String searchText, int limit, int offset) {
        QueryBuilder<Record> query = App.getDaoSession().getRecordDao().queryBuilder();
        // Wraps the text for LIKE so it matches anywhere in the title or URL: news becomes %news%
        // and finds a title containing Daily news. A % or _ in the input also acts as a wildcard.
        searchText = "%" + searchText + "%";
        query.whereOr(RecordDao.Properties.Title.like(searchText), RecordDao.Properties.Url.like(searchText));
        query.orderDesc(RecordDao.Properties.Time);
        query.limit(limit);
        query.offset(offset);
        return query.list();
    }

    public static Record findRecordByUrl(String url) {
        // Empty input returns null without running a query.
        if (TextHelper.isEmpty(url)) return null;
        AbstractDao recordDao = App.getDaoSession().getRecordDao();
        try {
            QueryBuilder recordQueryBuilder = recordDao.queryBuilder();
            recordQueryBuilder.where(RecordDao.Properties.Url.eq(url));
            // uniqueOrThrow throws DaoException when no row matches, and the catch turns that into
            // null.
            return (Record)recordQueryBuilder.uniqueOrThrow();
        } catch (DaoException e) { }
        return null;
    }

    public static Record fromJson(JSONObject jsonObject, boolean overwrite) {
        Record result = null;
        try {
            result = findRecordByUrl(jsonObject.getString("Url"));
            // An existing record is updated only when overwrite is true; otherwise it is returned
            // unchanged. A missing Url throws and yields null.
            if (result != null && overwrite) {
                applyJson(result, jsonObject);
            }
            if (result == null) {
                // The new record is not saved here; saveAll can persist such records in one
                // transaction.
                result = new Record();
                applyJson(result, jsonObject);
            }
        } catch (JSONException e) {
            Log.d("rr", "FUCK!!! Exception: " + e.toString());
        }
        return result;
    }

    private static void applyJson(Record record, JSONObject jsonObject) {
        // Each key has its own try, so a missing key leaves only that field unchanged.
        try {
            record.setTitle(jsonObject.getString("Title"));
        } catch (JSONException e) { }
        try {
            record.setUrl(jsonObject.getString("Url"));
        } catch (JSONException e) { }
        try {
            record.setAppleTouchIcon(jsonObject.getString("Icon"));
        } catch (JSONException e) { }
        try {
            record.setDomain(jsonObject.getString("Domain"));
        } catch (JSONException e) { }
        try {
            record.setScheme(jsonObject.getString("Scheme"));
        } catch (JSONException e) { }
        try {
            record.setTime(jsonObject.getLong("Time"));
        } catch (JSONException e) { }
    }

    public static JSONObject toJson(Record record) {
        // The keys mirror applyJson, so the output of toJson can go back through fromJson.
        JSONObject json = new JSONObject();
        try {
            json.put("Title", record.getTitle());
            json.put("Url", record.getUrl());
            json.put("Icon", record.getAppleTouchIcon());
            json.put("Domain", record.getDomain());
            json.put("Scheme", record.getScheme());
            json.put("Time", record.getTime());
        } catch (JSONException e) { }
        return json;
    }

    public static void saveAll(List<Record> records) {
        App.getDaoSession().getRecordDao().insertOrReplaceInTx(records);
    }

}

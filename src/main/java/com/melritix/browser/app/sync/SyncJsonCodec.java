/*
 * Converts quick links, bookmarks and history to and from the sync JSON document. buildJson writes
 * a "timestamp" string, the three section flags and an item array for each flagged section.
 * applyJson reads the same keys back, turns each array element into a model object through the
 * matching repository and saves each section's list. The flags inside the document, not the
 * caller's settings, decide which sections applyJson reads. Key names, including
 * "ItemsQuciklinks", must stay identical on both sides.
 */
package com.melritix.browser.app.sync;

import android.os.Build;
import android.util.Log;

import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.Record;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncJsonCodec {

    /**
     * Applies JSON
     * @param strData
     * @return version stored in the JSON, or an empty string when the JSON was not all applied
     */
    public static String applyJson(String strData, boolean importFromFile) {
        // Starts empty, so a document that fails before "timestamp" is read also returns an empty
        // string.
        String version = "";
        try {
            // Any JSONException stops the rest of the work. Sections are handled in the order
            // quick links, bookmarks, history. Sections already saved stay saved, and an empty
            // string is returned, so the caller reports the failure.
            JSONObject jsonObj = new JSONObject(strData);
            // reading JSON version
            version = jsonObj.getString("timestamp");
            Log.d("JobService", "Getting Ver: " + version);

            // getBoolean throws when the key is absent, so all three flags are required, even for
            // sections that are off.
            if ( jsonObj.getBoolean("QuickLinks")) {
                // Required only when its flag is true; a missing array then stops the apply with
                // nothing from this section saved.
                JSONArray jsonArr = jsonObj.getJSONArray("ItemsQuciklinks");
                List<QuickLinkItem> listItems = new ArrayList<>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    QuickLinkItem item = QuickLinkRepository.fromJson(jsonArr.getJSONObject(i), importFromFile);
                    // an item without "Url" comes back null and cannot be stored
                    if (item == null) continue;
                    listItems.add(item);
                }

                // Called even when the list is empty, which happens for an empty array or when
                // every element comes back null.
                QuickLinkRepository.saveAll(listItems);
            }
            if ( jsonObj.getBoolean("BookMarks")) {
                JSONArray jsonArr = jsonObj.getJSONArray("ItemsBookmarks");
                List<Bookmark> listItems = new ArrayList<>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    Bookmark item = BookmarkRepo.parseFromJson(jsonArr.getJSONObject(i), importFromFile);
                    // Skipped the same way as quick link items.
                    if (item == null) continue;
                    listItems.add(item);
                }

                BookmarkRepo.saveAll(listItems);
            }
            if ( jsonObj.getBoolean("History")) {
                JSONArray jsonArr = jsonObj.getJSONArray("ItemsHistory");
                List<Record> listItems = new ArrayList<>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    Record item = RecordRepository.fromJson(jsonArr.getJSONObject(i), importFromFile);
                    if (item == null) continue;
                    listItems.add(item);
                }

                RecordRepository.saveAll(listItems);
            }
        } catch (JSONException e) {
            version = "";
        }
        return version;
    }

    /**
     * Builds JSON
     * @return JSON
     */
    public static String buildJson(boolean syncQuickLinks, boolean syncBookmarks, boolean syncHistory) {
        JSONObject jsonObj = new JSONObject();

        try {
            // For example, with the counter returning 7, the value is the manufacturer and device
            // joined by "/", then a space and 7; the counter is incremented on each build.
            jsonObj.put("timestamp", Build.MANUFACTURER + "/" + Build.DEVICE + " " + SettingsPreferences.getInstance().incrementJsonVersionCount());
            Log.d("JobService", "Setting Ver: " + jsonObj.get("timestamp"));
            jsonObj.put("QuickLinks", syncQuickLinks);
            jsonObj.put("BookMarks", syncBookmarks);
            jsonObj.put("History", syncHistory);
        } catch (JSONException e) {
        }

        if (syncQuickLinks) {
            List<QuickLinkItem> allQuickLinks = QuickLinkRepository.queryLinks(false);
            // Sized to the full list, since at most all of them pass the filter.
            List<QuickLinkItem> filteredQuickLinks = new ArrayList<>(allQuickLinks.size());
            // items of type 1 and 2 are not synced
            for (QuickLinkItem quickLinkItem : allQuickLinks) {
                if (quickLinkItem.getType() != 1 && quickLinkItem.getType() != 2) {
                    filteredQuickLinks.add(quickLinkItem);
                }
            }
            JSONArray jsonArr = null;
            try {
                jsonArr = new JSONArray();

                for (QuickLinkItem quickLink : filteredQuickLinks) {
                    JSONObject jsonObject = QuickLinkRepository.toJson(quickLink);
                    jsonArr.put(jsonObject);
                }
                // The array is attached only after every item has converted, so a failing toJson
                // leaves this key out.
                jsonObj.put("ItemsQuciklinks", jsonArr);
            } catch (JSONException e) {
            }
        }
        if (syncBookmarks) {
            List<Bookmark> allBookmarks = BookmarkRepo.getAll(false);
            JSONArray jsonArr = null;
            try {
                jsonArr = new JSONArray();

                for (Bookmark bookmark : allBookmarks) {
                    JSONObject jsonObject = BookmarkRepo.toJson(bookmark);
                    jsonArr.put(jsonObject);
                }
                jsonObj.put("ItemsBookmarks", jsonArr);
            } catch (JSONException e) {
            }
        }
        if (syncHistory) {
            // Integer.MAX_VALUE as the count sets no practical limit, so the whole stored history
            // is sent.
            List<Record> allRecords = RecordRepository.getRecentRecords(Integer.MAX_VALUE);
            JSONArray jsonArr = null;
            try {
                jsonArr = new JSONArray();

                for (Record record : allRecords) {
                    JSONObject jsonObject = RecordRepository.toJson(record);
                    jsonArr.put(jsonObject);
                }
                jsonObj.put("ItemsHistory", jsonArr);
            } catch (JSONException e) {
            }
        }

        // org.json writes the object as one compact string without line breaks.
        return jsonObj.toString();
    }
}

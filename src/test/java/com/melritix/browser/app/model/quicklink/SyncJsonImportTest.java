/*
 * Round-trips quick links, bookmarks and history through SyncJsonCodec: buildJson exports the
 * repositories' rows as a JSON string and applyJson imports one back. Its boolean picks the
 * behaviour: true overwrites local rows, as for a file import, and false keeps local rows whose
 * lastUpdated is newer, as for a sync. All tests share the app's DAO session, so wipe() empties
 * the three tables directly before an import. In the last test, applyJson returns the payload's
 * timestamp value.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melritix.browser.app.App;
import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.Record;
import com.melritix.browser.app.sync.SyncJsonCodec;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Import of JSON rows (sync answers and backup files) through SyncJsonCodec into the repositories. */
@RunWith(RobolectricTestRunner.class)
public class SyncJsonImportTest {

    /**
     * Deletes every row of the three tables through the DAOs, so the next import starts from empty
     * tables.
     */
    private static void wipe() {
        App.getDaoSession().getQuickLinkItemDao().deleteAll();
        App.getDaoSession().getBookmarkDao().deleteAll();
        App.getDaoSession().getRecordDao().deleteAll();
    }

    @Test
    public void exportedRowsComeBackOnceAfterAnImport() {
        QuickLinkRepository.addDefaultLinks();
        QuickLinkRepository.addLink("https://a.example/", "A", "https://a.example/i.png", 10);
        // Bookmarked, unbookmarked and bookmarked again from the browser's star.
        Bookmark first = BookmarkRepo.create("https://b.example/", "B", null, 1, true);
        // The first bookmark is marked dead and the same URL is then bookmarked again with weight
        // 11. After importing the export on top, getAlive and getAll(false) each still hold one
        // row, so existing rows are not duplicated.
        BookmarkRepo.markDead(first);
        BookmarkRepo.create("https://b.example/", "B", null, 11, true);
        RecordRepository.createRecord("https://c.example/", "C", null, 1234);
        String json = SyncJsonCodec.buildJson(true, true, true);

        assertFalse(SyncJsonCodec.applyJson(json, true).isEmpty());
        assertEquals(1, BookmarkRepo.getAlive().size());
        assertEquals(1, BookmarkRepo.getAll(false).size());

        wipe();
        // A sync import into the emptied tables must restore the exported rows with their fields.
        assertFalse(SyncJsonCodec.applyJson(json, false).isEmpty());
        QuickLinkItem a = QuickLinkRepository.findByUrl("https://a.example/");
        assertEquals("A", a.getUrlName());
        assertEquals(10.0, a.getWeight(), 0.0);
        assertEquals("https://a.example/i.png", a.getImageUrl());
        // The default rows are not exported.
        assertEquals(1, App.getDaoSession().getQuickLinkItemDao().count());
        Bookmark b = BookmarkRepo.findByUrl("https://b.example/", true);
        // Weight 11 belongs to the re-created bookmark, so the alive row is the one that was
        // exported.
        assertEquals(11.0, b.getWeight(), 0.0);
        assertEquals(1234, RecordRepository.findRecordByUrl("https://c.example/").getTime());
    }

    @Test
    public void aSyncKeepsNewerLocalRowsAndAFileImportOverwritesThem() {
        QuickLinkItem a = QuickLinkRepository.addLink("https://a.example/", "A", null, 10);
        QuickLinkItem b = QuickLinkRepository.addLink("https://b.example/", "B", null, 20);
        Bookmark mark = BookmarkRepo.create("https://m.example/", "M", null, 1, true);
        Record record = RecordRepository.createRecord("https://c.example/", "C", null, 1);
        String json = SyncJsonCodec.buildJson(true, true, true);

        // Local edits after the export: A and the bookmark get a lastUpdated 1000 later than their
        // exported copies, and B gets one 1000 earlier. The record's title changes but its time
        // does not.
        a.setUrlName("A newer"); a.setLastUpdated(a.getLastUpdated() + 1000); QuickLinkRepository.saveItem(a);
        b.setUrlName("B older"); b.setLastUpdated(b.getLastUpdated() - 1000); QuickLinkRepository.saveItem(b);
        mark.setUrlName("M newer"); mark.setLastUpdated(mark.getLastUpdated() + 1000); BookmarkRepo.saveAll(Arrays.asList(mark));
        record.setTitle("C local"); RecordRepository.saveAll(Arrays.asList(record));

        // The sync keeps newer A and M, reverts older B to the exported "B", and leaves the
        // record, whose time is unchanged, with its local title.
        SyncJsonCodec.applyJson(json, false);
        assertEquals("A newer", QuickLinkRepository.findByUrl("https://a.example/").getUrlName());
        assertEquals("B", QuickLinkRepository.findByUrl("https://b.example/").getUrlName());
        assertEquals("M newer", BookmarkRepo.findByUrl("https://m.example/", false).getUrlName());
        assertEquals("C local", RecordRepository.findRecordByUrl("https://c.example/").getTitle());

        // The file import overwrites every edited row with the exported values, whatever their
        // lastUpdated.
        SyncJsonCodec.applyJson(json, true);
        assertEquals("A", QuickLinkRepository.findByUrl("https://a.example/").getUrlName());
        assertEquals("M", BookmarkRepo.findByUrl("https://m.example/", false).getUrlName());
        assertEquals("C", RecordRepository.findRecordByUrl("https://c.example/").getTitle());
    }

    @Test
    public void rowsWithoutUrlAreSkippedAndTheRestImported() {
        // A hand-written payload in which the first row of every list has no Url field.
        String json = "{\"timestamp\":\"dev 3\",\"QuickLinks\":true,\"BookMarks\":true,\"History\":true,"
                + "\"ItemsQuciklinks\":[{\"UrlName\":\"none\"},{\"Url\":\"https://q.example/\",\"UrlName\":\"Q\",\"IsAlive\":true}],"
                + "\"ItemsBookmarks\":[{\"UrlName\":\"none\"},{\"Url\":\"https://m.example/\",\"UrlName\":\"M\",\"IsAlive\":true}],"
                + "\"ItemsHistory\":[{\"Title\":\"none\"},{\"Url\":\"https://h.example/\",\"Title\":\"H\",\"Time\":5}]}";

        // The return value is the payload's timestamp value.
        assertEquals("dev 3", SyncJsonCodec.applyJson(json, false));
        assertEquals("Q", QuickLinkRepository.getAliveLinks().get(0).getUrlName());
        assertEquals("M", BookmarkRepo.getAlive().get(0).getUrlName());
        assertTrue(RecordRepository.findRecordByUrl("https://h.example/") != null);
        // Only the history row that has a URL was stored.
        assertEquals(1, RecordRepository.getRecentRecords(20).size());
    }
}

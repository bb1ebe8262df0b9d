/*
 * Checks DownloadedItemRepo: a download is kept by file name, lists come back newest timestamp
 * first, paging and search take a limit then an offset, and delete and clear remove rows.
 * download() creates an item, then sets its timestamp and saves again, so each test fixes the
 * order.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melritix.browser.app.model.DownloadedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadedItemRepoTest {

    private static List<String> names(List<DownloadedItem> items) {
        List<String> names = new ArrayList<>();
        for (DownloadedItem item : items) names.add(item.getFilename());
        return names;
    }

    private static DownloadedItem download(String url, String name, long time) {
        DownloadedItem item = DownloadedItemRepo.createDownload(url, name, "audio/mpeg");
        item.setTimestamp(time);
        DownloadedItemRepo.save(item);
        return item;
    }

    @Test
    public void aDownloadIsStoredUnderItsFileName() {
        DownloadedItemRepo.createDownload("https://a.example/song.mp3", "song.mp3", "audio/mpeg");
        // Same file name as the first: the store keeps one row, which now holds the later URL and
        // download id.
        DownloadedItem again = DownloadedItemRepo.createDownload("https://b.example/song.mp3", "song.mp3", "audio/mpeg");
        again.setDownloadId(42);
        DownloadedItemRepo.save(again);

        DownloadedItem stored = DownloadedItemRepo.findByFilename("song.mp3");
        assertEquals("https://b.example/song.mp3", stored.getUrl());
        // The extension is taken from the file name.
        assertEquals("mp3", stored.getExtension());
        // A newly created download is not yet marked downloaded.
        assertFalse(stored.getDownloaded());
        assertEquals(Arrays.asList("song.mp3"), names(DownloadedItemRepo.findByDownloadId(42)));
        assertEquals(1, DownloadedItemRepo.getAll().size());
    }

    @Test
    public void downloadsListNewestFirstAndPageBySearch() {
        download("https://a.example/1.mp3", "one.mp3", 100);
        download("https://a.example/2.pdf", "two.pdf", 300);
        download("https://b.example/3.mp3", "three.mp3", 200);

        assertEquals(Arrays.asList("two.pdf", "three.mp3", "one.mp3"), names(DownloadedItemRepo.getAll()));
        // Limit 20, offset 1: the newest item (300) is skipped.
        assertEquals(Arrays.asList("three.mp3", "one.mp3"), names(DownloadedItemRepo.getPage(20, 1)));
        // "mp3" matches one.mp3 and three.mp3; newest first that is three then one, and offset 1
        // with limit 1 leaves one.mp3.
        assertEquals(Arrays.asList("one.mp3"), names(DownloadedItemRepo.search("mp3", 1, 1)));
        // "a.example" matches the URLs of one.mp3 and two.pdf; newest first, two (300) precedes
        // one (100).
        assertEquals(Arrays.asList("two.pdf", "one.mp3"), names(DownloadedItemRepo.search("a.example", 20, 0)));
    }

    @Test
    public void deletingADownloadRemovesOnlyItsRowAndClearRemovesAll() {
        DownloadedItem one = download("https://a.example/1.mp3", "one.mp3", 100);
        download("https://a.example/2.mp3", "two.mp3", 200);

        // Only the given item's row goes; the other stays.
        DownloadedItemRepo.delete(one);
        assertEquals(Arrays.asList("two.mp3"), names(DownloadedItemRepo.getAll()));

        DownloadedItemRepo.clear();
        assertEquals(0, DownloadedItemRepo.getAll().size());
    }
}

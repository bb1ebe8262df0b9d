/*
 * Checks the browsing history store through its static methods: each test creates records with
 * explicit times, then reads them back by URL lookup, newest-first listing, paging, title-or-URL
 * search, deletion and clearing. Because every record gets its own time, the expected order
 * follows from those numbers alone. The Robolectric runner supplies the Android environment the
 * store runs in.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melritix.browser.app.model.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordRepositoryTest {

    /**
     * Reduces a result list to its titles, so a whole ordering can be compared with one
     * assertEquals.
     */
    private static List<String> titles(List<Record> records) {
        List<String> titles = new ArrayList<>();
        for (Record record : records) titles.add(record.getTitle());
        return titles;
    }

    @Test
    public void aVisitedPageIsRecordedOncePerUrlWithItsDomain() {
        RecordRepository.createRecord("https://news.example/a?x=1", "A", "https://news.example/icon.png", 100);
        // A second call with the same URL updates the existing row instead of adding one. The
        // title and time become "A again" and 200, and the recent list still has one entry. Domain
        // and scheme are asserted as taken from the URL.
        RecordRepository.createRecord("https://news.example/a?x=1", "A again", null, 200);

        Record record = RecordRepository.findRecordByUrl("https://news.example/a?x=1");
        assertEquals("A again", record.getTitle());
        assertEquals(200, record.getTime());
        assertEquals("news.example", record.getDomain());
        assertEquals("https", record.getScheme());
        assertEquals(1, RecordRepository.getRecentRecords(20).size());
    }

    @Test
    public void historyListsTheNewestFirstPageByPage() {
        for (int i = 1; i <= 5; i++) {
            // Times 1000 to 5000 make P5 the newest and P1 the oldest.
            RecordRepository.createRecord("https://p" + i + ".example/", "P" + i, null, i * 1000L);
        }
        assertEquals(Arrays.asList("P5", "P4"), titles(RecordRepository.getRecentRecords(2)));
        // The expected pages show page size first and offset second. (2, 2) skips P5 and P4 and
        // yields P3 and P2. (2, 4) leaves only P1, so a short last page is returned as is.
        assertEquals(Arrays.asList("P3", "P2"), titles(RecordRepository.getRecentRecordsPage(2, 2)));
        assertEquals(Arrays.asList("P1"), titles(RecordRepository.getRecentRecordsPage(2, 4)));
    }

    @Test
    public void searchMatchesTitleOrUrlNewestFirst() {
        RecordRepository.createRecord("https://weather.example/", "Forecast", null, 1);
        RecordRepository.createRecord("https://a.example/", "Weather today", null, 2);
        RecordRepository.createRecord("https://b.example/", "Sports", null, 3);
        RecordRepository.createRecord("https://c.example/weather", "Rain", null, 4);

        // "weather" matches the first record's URL, the second's title "Weather today" in spite of
        // its capital W, and the fourth's URL. Newest first gives Rain (time 4) and Weather today
        // (time 2), and offset 2 leaves Forecast (time 1).
        assertEquals(Arrays.asList("Rain", "Weather today"), titles(RecordRepository.searchRecords("weather", 2)));
        assertEquals(Arrays.asList("Forecast"), titles(RecordRepository.searchRecordsPage("weather", 2, 2)));
    }

    @Test
    public void deletingOneRecordOrClearingTheHistoryRemovesRows() {
        Record a = RecordRepository.createRecord("https://a.example/", "A", null, 1);
        RecordRepository.createRecord("https://b.example/", "B", null, 2);

        // Deletes through the entity that createRecord returned; the other row must survive.
        RecordRepository.deleteRecord(a);
        assertNull(RecordRepository.findRecordByUrl("https://a.example/"));
        assertEquals(Arrays.asList("B"), titles(RecordRepository.getRecentRecords(20)));

        RecordRepository.clearRecords();
        assertTrue(RecordRepository.getRecentRecords(20).isEmpty());
    }
}

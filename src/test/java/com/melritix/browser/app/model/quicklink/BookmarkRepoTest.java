/*
 * Checks BookmarkRepo's rules: rows are soft-deleted through an alive flag, reads such as
 * getAlive, search and query see alive rows in ascending weight, and saving under another URL
 * retires the row stored at that URL. Most calls take effect at once; only save, which runs on the
 * DB thread, is awaited with waitFor. Results are compared by name through names(), which keeps
 * their order.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.model.Bookmark;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkRepoTest {

    private static List<String> names(List<Bookmark> items) {
        List<String> names = new ArrayList<>();
        for (Bookmark item : items) names.add(item.getUrlName());
        return names;
    }

    @Test
    public void aBookmarkedPageIsStoredAliveAfterTheOthers() {
        // A alive at weight 35, the only row when getMaxWeight is read.
        BookmarkRepo.create("https://a.example/", "A", null, 35, true);
        // As the browser's bookmark star does: saved on the DB thread, weighted above every row.
        BookmarkRepo.save("https://b.example/", "B", "https://b.example/favicon.ico", BookmarkRepo.getMaxWeight(), true);
        TestSupport.waitFor("the bookmark", () -> BookmarkRepo.findByUrl("https://b.example/", true) != null);

        Bookmark b = BookmarkRepo.findByUrl("https://b.example/", true);
        // With A at 35, the new row is stored at weight 45.
        assertEquals(45.0, b.getWeight(), 0.0);
        // The bookmark row gets type 3.
        assertEquals(3, b.getType());
        // Alive rows come back in weight order: A (35) then B (45).
        assertEquals(Arrays.asList("A", "B"), names(BookmarkRepo.getAlive()));
        // An unknown URL gives null.
        assertNull(BookmarkRepo.findByUrl("https://c.example/", false));
    }

    @Test
    public void searchMatchesNameOrUrlOfAliveRowsPageByPage() {
        BookmarkRepo.create("https://n1.example/", "News one", null, 1, true);
        BookmarkRepo.create("https://news.example/", "Two", null, 2, true);
        BookmarkRepo.create("https://n3.example/", "Old news", null, 3, false);
        BookmarkRepo.create("https://n4.example/", "news four", null, 4, true);
        BookmarkRepo.create("https://other.example/", "Other", null, 5, true);

        // "news" matches names and URLs regardless of case; the dead "Old news" is skipped, so the
        // first two matches are weights 1 and 2.
        assertEquals(Arrays.asList("News one", "Two"), names(BookmarkRepo.search("news", 2)));
        // The next page of the same search starts after those two: only "news four" is left.
        assertEquals(Arrays.asList("news four"), names(BookmarkRepo.searchPaged("news", 2, 2)));
        // Alive rows in weight order are 1, 2, 4 and 5; skipping two gives weights 4 and 5.
        assertEquals(Arrays.asList("news four", "Other"), names(BookmarkRepo.query(2, 2, true)));
    }

    @Test
    public void savingUnderAnotherUrlRetiresTheRowOfThatUrl() {
        BookmarkRepo.create("https://old.example/", "Old", null, 1, true);
        Bookmark moved = new Bookmark();
        moved.setUrl("https://new.example/");
        moved.setUrlName("New");
        moved.setIsAlive(true);

        // The moved row is saved under the new URL and the old URL's row is marked dead, not
        // deleted.
        BookmarkRepo.saveBookmarkUnderUrl("https://old.example/", moved);

        assertFalse(BookmarkRepo.findByUrl("https://old.example/", false).getIsAlive());
        assertTrue(BookmarkRepo.findByUrl("https://new.example/", false).getIsAlive());
        assertEquals(Arrays.asList("New"), names(BookmarkRepo.getAlive()));
    }

    @Test
    public void anEditedBookmarkStaysAliveAndTakesOverItsNewUrl() {
        BookmarkRepo.create("https://a.example/", "A", null, 1, true);
        Bookmark edited = BookmarkRepo.create("https://b.example/", "B", null, 2, true);
        // Moved from b to c first; the row must stay alive after that.
        edited.setUrl("https://c.example/");
        BookmarkRepo.saveBookmarkUnderUrl("https://b.example/", edited);
        assertTrue(BookmarkRepo.findByUrl("https://c.example/", false).getIsAlive());

        edited.setUrl("https://a.example/"); // as the edit dialog does, then saves it
        BookmarkRepo.saveBookmark(edited);
        // Saving onto A's URL leaves B as the only alive row, so A's row no longer counts as
        // alive.
        assertEquals(Arrays.asList("B"), names(BookmarkRepo.getAlive()));
    }

    @Test
    public void clearingBookmarksMarksEveryRowDead() {
        BookmarkRepo.create("https://a.example/", "A", null, 1, true);
        BookmarkRepo.create("https://b.example/", "B", null, 2, true);

        // Rows are only marked dead: getAll(false) still returns both.
        BookmarkRepo.markAllDead();

        assertTrue(BookmarkRepo.getAlive().isEmpty());
        assertEquals(2, BookmarkRepo.getAll(false).size());
        assertFalse(BookmarkRepo.getAll(false).get(0).getIsAlive());
    }
}

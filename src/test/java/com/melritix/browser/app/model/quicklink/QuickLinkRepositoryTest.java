/*
 * Checks QuickLinkRepository's tiles: default rows, links added with a weight, reordering through
 * PopularLinkAdapter.moveItem, soft deletion and averageWeight. Results are read through alive(),
 * which reduces getAliveLinks to URLs in order. Moves and deactivateAsync finish later, so those
 * checks poll with waitFor; the other calls take effect at once.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.adapter.PopularLinkAdapter;
import com.melritix.browser.app.model.QuickLinkItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickLinkRepositoryTest {

    private static List<String> urls(List<QuickLinkItem> items) {
        List<String> urls = new ArrayList<>();
        for (QuickLinkItem item : items) urls.add(item.getUrl());
        return urls;
    }

    private static List<String> alive() {
        return urls(QuickLinkRepository.getAliveLinks());
    }

    @Test
    public void addedLinksComeBackAliveInWeightOrderBetweenTheDefaultRows() {
        QuickLinkRepository.addDefaultLinks();
        // Called twice to show the default rows are not added again.
        QuickLinkRepository.addDefaultLinks();
        QuickLinkRepository.addLink("https://b.example/", "B", null, 20);
        QuickLinkRepository.addLink("https://www.google.com/", "Google", null, 10);

        // "More apps" (type 1, lowest weight) is dropped; "Add link" stays last.
        assertEquals(Arrays.asList("https://www.google.com/", "https://b.example/", "URL_ADD_LINK"), alive());
        // 4 stored rows: the two defaults once each plus the two links, though getAliveLinks
        // returns only three.
        assertEquals(4, App.getDaoSession().getQuickLinkItemDao().count());
        QuickLinkItem google = QuickLinkRepository.findByUrl("https://www.google.com/");
        // This URL is recognised: type 4 and predefinedType 10001, where an ordinary URL such as b
        // gets type 3.
        assertEquals(4, google.getType());
        assertEquals(10001, google.getPredefinedType());
        assertEquals(3, QuickLinkRepository.findByUrl("https://b.example/").getType());
    }

    @Test
    public void draggingATileToTheFrontStoresAWeightThatKeepsItThere() {
        QuickLinkRepository.addDefaultLinks();
        QuickLinkRepository.addLink("https://a.example/", "A", null, 10);
        QuickLinkRepository.addLink("https://b.example/", "B", null, 20);
        QuickLinkRepository.addLink("https://c.example/", "C", null, 30);

        // Rows: header, a, b, c, add link; c goes right after the header.
        PopularLinkAdapter adapter = new PopularLinkAdapter(QuickLinkRepository.getAliveLinks());
        // Moves adapter position 3 (c) to position 1, straight after the header; the new weight is
        // stored in the background.
        adapter.moveItem(3, 1);
        TestSupport.waitFor("the new weight", () -> alive().get(0).equals("https://c.example/"));
        assertEquals(Arrays.asList("https://c.example/", "https://a.example/", "https://b.example/", "URL_ADD_LINK"), alive());

        // Moves c from position 1 to 2, giving a, c, b.
        adapter.moveItem(1, 2);
        TestSupport.waitFor("the second move", () -> alive().get(0).equals("https://a.example/"));
        assertEquals(Arrays.asList("https://a.example/", "https://c.example/", "https://b.example/", "URL_ADD_LINK"), alive());
    }

    @Test
    public void removedLinksAreKeptAsDeadRows() {
        QuickLinkItem a = QuickLinkRepository.addLink("https://a.example/", "A", null, 10);
        QuickLinkItem b = QuickLinkRepository.addLink("https://b.example/", "B", null, 20);
        // Kept to show the soft delete does not move the update time backwards.
        long before = b.getLastUpdated();

        QuickLinkRepository.deactivateAsync(b);
        TestSupport.waitFor("the soft delete", () -> alive().size() == 1);
        assertEquals(Arrays.asList("https://a.example/"), alive());
        QuickLinkItem dead = QuickLinkRepository.findByUrl("https://b.example/");
        assertFalse(dead.getIsAlive());
        // The row still exists, marked dead, and its update time is not earlier than before.
        assertTrue(dead.getLastUpdated() >= before);

        // deactivateAll takes effect at once, so no waiting is needed.
        QuickLinkRepository.deactivateAll(Arrays.asList(a));
        assertEquals(0, QuickLinkRepository.countAlive());
        // queryLinks(false) includes dead rows, still in weight order: a (10) then b (20).
        assertEquals(Arrays.asList("https://a.example/", "https://b.example/"), urls(QuickLinkRepository.queryLinks(false)));
    }

    @Test
    public void averageWeightIsTheMidpointOfTheTwoHighestAndCopesWithFewerRows() {
        // No rows: the result is 0.0.
        assertEquals(0.0, QuickLinkRepository.averageWeight(), 0.0);
        QuickLinkRepository.addLink("https://a.example/", "A", null, 5);
        // A single row of weight 5 gives 4.0.
        assertEquals(4.0, QuickLinkRepository.averageWeight(), 0.0);
        QuickLinkRepository.addLink("https://b.example/", "B", null, 9);
        QuickLinkRepository.addLink("https://c.example/", "C", null, 1);
        // Weights 9, 5 and 1: the two highest are 9 and 5, and their midpoint is 7.0.
        assertEquals(7.0, QuickLinkRepository.averageWeight(), 0.0);
    }
}

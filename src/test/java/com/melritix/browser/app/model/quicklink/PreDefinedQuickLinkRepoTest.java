/*
 * Checks the predefined quick links read from the app's assets: the tutorial loader returns 14
 * options and stores the full set, getFiltered selects rows by two flags, and saveAsQuickLinks
 * turns a selection into alive quick links. The second test loads first because saving reads from
 * the stored set.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.tutorial.TutorialItemQuickLinkSelectFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreDefinedQuickLinkRepoTest {

    private static List<String> urls(List<PreDefinedQuickLink> links) {
        List<String> urls = new ArrayList<>();
        for (PreDefinedQuickLink link : links) urls.add(link.url);
        return urls;
    }

    @Test
    public void theAssetsLinksAreStoredOnceAndFilteredByTheirFlags() {
        List<PreDefinedQuickLink> options = TutorialItemQuickLinkSelectFragment.loadTutorialQuickLinks();
        // The first option is enabled by default and offered in the tutorial.
        assertEquals(14, options.size());
        PreDefinedQuickLink youtube = options.get(0);
        assertEquals("https://www.youtube.com", youtube.url);
        assertEquals("YouTube", youtube.urlName);
        assertTrue(youtube.defEnabled && youtube.isTutorialOption);

        // All 18 stored rows come back with both flags false; setting the second flag cuts them to
        // 8, whatever the first.
        assertEquals(18, PreDefinedQuickLinkRepo.getFiltered(false, false).size());
        assertEquals(8, PreDefinedQuickLinkRepo.getFiltered(false, true).size());
        assertEquals(8, PreDefinedQuickLinkRepo.getFiltered(true, true).size());
        // The asset's version is now stored: the next load reads the table.
        assertEquals(1, PreDefinedQuickLinkRepo.getJsonVersion());
        // The second load reads the table and gives the same URLs in the same order.
        assertEquals(urls(options), urls(TutorialItemQuickLinkSelectFragment.loadTutorialQuickLinks()));
        // Search takes a text fragment and a limit of 5; this fragment finds exactly one row.
        assertEquals(Arrays.asList("https://github.com"), urls(PreDefinedQuickLinkRepo.search("git", 5)));
    }

    @Test
    public void thePickedLinksBecomeQuickLinksBetweenTheDefaultRows() {
        TutorialItemQuickLinkSelectFragment.loadTutorialQuickLinks();
        PreDefinedQuickLinkRepo.saveAsQuickLinks(PreDefinedQuickLinkRepo.getFiltered(false, true));

        List<QuickLinkItem> alive = QuickLinkRepository.getAliveLinks();
        // The 8 picked links plus one more row, with URL_ADD_LINK last.
        assertEquals(9, alive.size());
        assertEquals("URL_ADD_LINK", alive.get(8).getUrl());
        // Links saved from this list get type 3, the same as a link added with addLink.
        assertEquals(3, alive.get(0).getType());
    }
}

/*
 * Checks that each saveRedirects call with a parsed server answer replaces the whole stored
 * redirect list instead of merging into it, down to an empty answer emptying it. rules() flattens
 * the stored rows into "search>replace" strings in the order getRedirects returns them.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;

import com.melritix.browser.app.e.RedirectsResponse;
import com.melritix.browser.app.model.RedirectModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedirectRepositoryTest {

    private static List<String> rules() {
        List<String> rules = new ArrayList<>();
        for (RedirectModel m : RedirectRepository.getRedirects()) rules.add(m.getSearch() + ">" + m.replace);
        return rules;
    }

    @Test
    public void downloadedRedirectsReplaceTheStoredOnes() {
        RedirectRepository.saveRedirects(RedirectsResponse.parse(
                "{\"redirects\":[{\"search\":\"a.example\",\"replace\":\"b.example\"},{\"search\":\"c.example\",\"replace\":\"d.example\"}]}"));
        // The server may repeat a search; both rows are kept.
        RedirectRepository.saveRedirects(RedirectsResponse.parse(
                "{\"redirects\":[{\"search\":\"x.example\",\"replace\":\"y.example\"},{\"search\":\"x.example\",\"replace\":\"z.example\"}]}"));

        // Only the second answer's rows remain, duplicate search included, in the order received.
        assertEquals(Arrays.asList("x.example>y.example", "x.example>z.example"), rules());
        assertEquals(2, RedirectRepository.countRedirects());

        // An answer with no redirects leaves the table empty.
        RedirectRepository.saveRedirects(RedirectsResponse.parse("{\"redirects\":[]}"));
        assertEquals(0, RedirectRepository.countRedirects());
    }
}

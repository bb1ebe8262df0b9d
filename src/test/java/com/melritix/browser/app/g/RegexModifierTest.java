/*
 * Checks that RegexModifier, run inside streamflyer's ModifyingReader, rewrites a streamed page
 * exactly as Matcher.replaceAll does on the whole string. Two readers are chained, banner first
 * and script second, and the expected text applies the same two replacements in that order.
 */
package com.melritix.browser.app.g;

import static org.junit.Assert.assertEquals;

import com.github.rwitzel.streamflyer.core.ModifyingReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Pattern;

/** The rules applied to a page stream, as BrowserWebViewClient chains them. */
@RunWith(RobolectricTestRunner.class)
public class RegexModifierTest {

    @Test
    public void matchesAcrossBufferBoundariesAreReplacedAsInTheWholeText() throws Exception {
        StringBuilder page = new StringBuilder("<html><body>");
        for (int i = 0; i < 40; i++) {
            page.append("<p>").append(i).append(" lorem ipsum dolor sit amet, consectetur adipiscing</p>");
            // ads at shifting offsets, so some straddle the 2048-character window, and a long one larger than it
            page.append(i % 7 == 0 ? "<div class=\"ad-banner\">" + new String(new char[i * 100]).replace((char) 0, 'x') + "</div>" : "");
            page.append(i % 5 == 0 ? "<script src=\"/js/ads.js\"></script>" : "");
        }
        page.append("</body></html>");
        Pattern banner = Pattern.compile("(?i)<div class=\"ad-banner\">.*?</div>");
        Pattern script = Pattern.compile("(?i)<script[^>]*src=\"[^\"]*/ads\\.js\"[^>]*></script>");

        Reader reader = new ModifyingReader(new StringReader(page.toString()), new RegexModifier(banner, "<!-- ad -->"));
        reader = new ModifyingReader(reader, new RegexModifier(script, ""));
        StringBuilder out = new StringBuilder();
        // A 1000-character read buffer pulls the output in chunks smaller than the larger ads, so
        // matching has to carry over between reads.
        char[] buffer = new char[1000];
        for (int n; (n = reader.read(buffer, 0, buffer.length)) != -1; ) out.append(buffer, 0, n);

        String expected = script.matcher(banner.matcher(page).replaceAll("<!-- ad -->")).replaceAll("");
        assertEquals(expected, out.toString());
    }
}

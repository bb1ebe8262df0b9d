/*
 * Holds the rules in memory: a map from compiled Pattern to replacement string, loaded from
 * regex.bin, and a map of redirect models keyed by their search string. load reads the
 * gzip-compressed Java serialization stream from the cache directory. setRedirects rebuilds the
 * redirect map from a list. Both maps are replaced by new objects rather than edited in place, so
 * a caller holding an old map keeps a complete one.
 */
package com.melritix.browser.app.g;

import com.melritix.browser.app.App;
import com.melritix.browser.app.helper.BrowserLog;
import com.melritix.browser.app.model.RedirectModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class RegexCache {

    private Map<Pattern, String> patterns;
    private Map<String, RedirectModel> redirects;

    public Map<String, RedirectModel> getRedirects() {
        return redirects;
    }

    public Map<Pattern, String> getPatterns() {
        return patterns;
    }

    /**
     * Without force, a non-empty map is kept as it is. An empty or null map always triggers a
     * read, so after a failed or missing load the next call tries the file again.
     */
    public void load(boolean force) {
        if (!force &&  patterns != null && patterns.size() > 0) {
            BrowserLog.logDebugWithTag("RegexProvider", "Regex file stayed the same");
            return;
        }

        File regexFile = new File(App.getContext().getCacheDir() + File.separator + "regex.bin");
        if (!regexFile.exists()) {
            // With no file, the map becomes empty rather than null, so callers of getPatterns can
            // iterate it at once.
            patterns = new HashMap<Pattern, String>();
            return;
        }

        // the stream (and the file under it) is closed when reading ends
        try (ObjectInputStream ois = new ObjectInputStream(
                    new GZIPInputStream(new FileInputStream(regexFile))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Only the Pattern class may be deserialized. Any other class descriptor ends
                    // the read with InvalidClassException, which the loop below treats as a broken
                    // entry.
                    if (!Pattern.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            }) {
            // The layout is an int count followed by that many pairs, each a serialized Pattern
            // and a UTF replacement; for example, 2 then p1, r1, p2, r2. If the stream cannot be
            // opened or the count cannot be read, the earlier map stays in place.
            int pairs = ois.readInt();
            BrowserLog.logDebugWithTag("RegexProvider", "pairs " + pairs);
            Map<Pattern, String> patterns = new HashMap<>();
            for (int i = 0; i < pairs; i++) {
                try {
                    Pattern p1 = (Pattern) ois.readObject();
                    String p2 = ois.readUTF();
                    patterns.put(p1, p2);
                } catch (ClassNotFoundException | IOException e) {
                    // past a broken entry the stream is out of step: the entries read so far are kept
                    break;
                }
            }
            BrowserLog.logDebugWithTag("RegexProvider", "Parcing DONE, regex size : " + patterns.size());
            // The new map replaces the old one only after reading ends, so a reader never sees a
            // half-filled map.
            this.patterns = patterns;
        } catch (IOException e) {

        }
    }

    /**
     * Later models with the same search string replace earlier ones in the map.
     */
    public void setRedirects(List<RedirectModel> models) {
        BrowserLog.logDebugWithTag("RegexProvider", "initialized redirectItems, " +
                "size : " + models.size());
        redirects = new HashMap<>();
        for (RedirectModel model : models) {
            redirects.put(model.getSearch(), model);
        }
    }
}

// Stand-in for the outside library AutoLinkTextViewV2 (io.github.armcha.autolink), which no registry
// serves: a link found in the text, handed to the click callback.
package io.github.armcha.autolink;

public class AutoLinkItem {

    private final String originalText;

    public AutoLinkItem(String originalText) {
        this.originalText = originalText;
    }

    /** The link as written in the text (not the label shown in its place). */
    public String getOriginalText() {
        return originalText;
    }
}

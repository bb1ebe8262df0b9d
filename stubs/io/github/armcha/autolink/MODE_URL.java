// Stand-in for the outside library AutoLinkTextViewV2 (io.github.armcha.autolink), which no registry
// serves: the URL link mode (a Kotlin object there, hence INSTANCE).
package io.github.armcha.autolink;

public final class MODE_URL extends Mode {

    public static final MODE_URL INSTANCE = new MODE_URL();

    private MODE_URL() {
    }
}

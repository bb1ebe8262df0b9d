// Stand-in for the outside library AutoLinkTextViewV2 (io.github.armcha.autolink), which no registry
// serves: the kind of link an AutoLinkTextView looks for.
package io.github.armcha.autolink;

public abstract class Mode {
}

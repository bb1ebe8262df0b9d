package com.melritix.browser.app.g;

import c.e.a.a.b.d_2;
import c.e.a.a.b.e_2;
import c.e.a.a.b.f_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexModifier implements com.github.rwitzel.streamflyer.core.b_2 {

  protected c.e.a.a.c.a_2 factory;

  protected c.e.a.a.b.b_2 replacement;

  protected d_2 matcher;

  protected int newNumberOfChars = -1;

  private int pendingSkip = 0;

  // ------------------------------------------------------ methods

  @Override
  public com.github.rwitzel.streamflyer.core.a_2 a(StringBuilder modifiableContent, int lastIndexOfUnreadChars,
                                                                boolean isLastOffer) {

    // The matcher is set on the buffer again in every round because the
    // buffer changes with each replacement.

    int startAt = lastIndexOfUnreadChars;
    int endAt = lastIndexOfUnreadChars + newNumberOfChars;

    for (;;) {

        // characters that a previous replacement reached beyond the buffer
        if (pendingSkip > 0) {
            if (startAt + pendingSkip > modifiableContent.length()) {
                if (isLastOffer) {
                    return factory.d(modifiableContent, lastIndexOfUnreadChars, isLastOffer);
                } else {
                    return factory.a(0, modifiableContent, lastIndexOfUnreadChars, isLastOffer);
                }
            } else {
                startAt += pendingSkip;
                pendingSkip = 0;
            }
        }

        if (endAt > modifiableContent.length()) {
            endAt = modifiableContent.length();
        }

        // point the matcher at the current buffer
        matcher.b(modifiableContent);

        // search for matches in this region
        if (!matcher.a(startAt, endAt)) {
          break;
        }

        // the match may extend beyond the buffered content: ask for more input
        if (matcher.c() && !isLastOffer) {
          int offerAgainAt = matcher.d();
          int consumedChars = offerAgainAt - lastIndexOfUnreadChars;
          return factory.a(consumedChars, modifiableContent, lastIndexOfUnreadChars, isLastOffer);
        }

        // remove the matched character sequence from the original buffer
        // and get the replacement string and put the replacement string
        // into the same buffer.
        @SuppressWarnings("all") final d_2 matcher2 = matcher;
        c.e.a.a.b.c_2 replacementResult = replacement.a(modifiableContent, startAt, matcher2);
        int startAtNext = replacementResult.a();

        // keep matching in this region only if the replacement ended inside it
        // and allows to go on
        if (startAtNext > endAt || !replacementResult.b()) {

          int consumedChars;
          if (startAtNext > modifiableContent.length()) {

            int unseenCharactersToSkip = startAtNext - modifiableContent.length();
            pendingSkip = unseenCharactersToSkip;
            c.e.a.a.a.a.a_2.a(unseenCharactersToSkip == 1,
                    "unseenCharactersToSkip must be one but was " + unseenCharactersToSkip);
            consumedChars = modifiableContent.length() - lastIndexOfUnreadChars;
          } else {

            consumedChars = startAtNext - lastIndexOfUnreadChars;
          }

          if (consumedChars == 0) {
            // nothing consumed: never report this as the last offer
            return factory.a(consumedChars, modifiableContent, lastIndexOfUnreadChars, false);
          } else {
            return factory.c(consumedChars, modifiableContent, lastIndexOfUnreadChars, isLastOffer);
          }
        } else {

          startAt = startAtNext;
        }

        endAt = lastIndexOfUnreadChars + newNumberOfChars;
    }

    // if we arrive here, then no match has been found

    // if we are able to identify all replacements,
    // then we can surely consume all characters but the
    // remaining number of characters which may be the first part of a
    // yet unknown match
    if (matcher.d() <= endAt) {

      return isLastOffer ? factory.c(endAt - lastIndexOfUnreadChars,
        modifiableContent, lastIndexOfUnreadChars, isLastOffer) : factory.a(
          matcher.d() - lastIndexOfUnreadChars, modifiableContent, lastIndexOfUnreadChars,
          isLastOffer);

    } else {

      return factory.c(endAt - lastIndexOfUnreadChars, modifiableContent, lastIndexOfUnreadChars,
        isLastOffer);
    }
  }

  // --------------------------------------------------------- constructors

  public RegexModifier(Pattern pattern, String replacement) {
    this(pattern, replacement, 1, 2048);
  }

  public RegexModifier(Pattern pattern, String replacement, int lastReadableCharIndex,
      int searchLengthLimit) {
    this(pattern, new f_2(replacement), lastReadableCharIndex, searchLengthLimit);
  }

  public RegexModifier(Pattern pattern, c.e.a.a.b.b_2 replacement, int lastReadableCharIndex,
      int searchLengthLimit) {

    // transparent bounds let lookarounds see beyond the region, and without
    // anchoring bounds ^ and $ do not match at the region bounds

    final Matcher m = pattern.matcher("");
    m.useTransparentBounds(true);
    m.useAnchoringBounds(false);

    d_2 adapter = new e_2(m);

    init(adapter, replacement, lastReadableCharIndex, searchLengthLimit);
  }

  protected void init(d_2 matcher, c.e.a.a.b.b_2 replacement,
      int lastReadableCharIndex, int searchLengthLimit) {

    factory = new c.e.a.a.c.a_2(lastReadableCharIndex, searchLengthLimit);

    // initialize replacement
    this.replacement = replacement;

    // prepare pattern matching
    this.matcher = matcher;

    this.newNumberOfChars = searchLengthLimit;
  }

  // -------------------------------------------------------- accessors

  @Override
  public String toString() {

    StringBuilder result = new StringBuilder();

    result.append("RegexModifier [\n");

    result.append("factory=");
    result.append(factory);
    result.append(", \n");

    result.append("replacement=");
    result.append(replacement);
    result.append(", \n");

    result.append("matcher=");
    result.append(matcher);
    result.append(", \n");

    result.append("newNumberOfChars=");
    result.append(newNumberOfChars);

    result.append("]");

    return result.toString();
  }
}

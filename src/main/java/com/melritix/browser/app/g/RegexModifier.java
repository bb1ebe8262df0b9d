package com.melritix.browser.app.g;

import com.github.rwitzel.streamflyer.regex.OnStreamMatcher;
import com.github.rwitzel.streamflyer.regex.OnStreamStandardMatcher;
import com.github.rwitzel.streamflyer.regex.ReplacingProcessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexModifier implements com.github.rwitzel.streamflyer.core.Modifier {

  protected com.github.rwitzel.streamflyer.util.ModificationFactory factory;

  protected com.github.rwitzel.streamflyer.regex.MatchProcessor replacement;

  protected OnStreamMatcher matcher;

  protected int newNumberOfChars = -1;

  private int pendingSkip = 0;

  // ------------------------------------------------------ methods

  @Override
  public com.github.rwitzel.streamflyer.core.AfterModification modify(StringBuilder modifiableContent, int lastIndexOfUnreadChars,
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
                    return factory.stop(modifiableContent, lastIndexOfUnreadChars, isLastOffer);
                } else {
                    return factory.fetchMoreInput(0, modifiableContent, lastIndexOfUnreadChars, isLastOffer);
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
        matcher.reset(modifiableContent);

        // search for matches in this region
        if (!matcher.findUnlessHitEnd(startAt, endAt)) {
          break;
        }

        // the match may extend beyond the buffered content: ask for more input
        if (matcher.hitEnd() && !isLastOffer) {
          int offerAgainAt = matcher.lastFrom();
          int consumedChars = offerAgainAt - lastIndexOfUnreadChars;
          return factory.fetchMoreInput(consumedChars, modifiableContent, lastIndexOfUnreadChars, isLastOffer);
        }

        // remove the matched character sequence from the original buffer
        // and get the replacement string and put the replacement string
        // into the same buffer.
        com.github.rwitzel.streamflyer.regex.MatchProcessorResult replacementResult = replacement.process(modifiableContent, startAt, matcher);
        int startAtNext = replacementResult.getFirstModifiableCharacterInBuffer();

        // keep matching in this region only if the replacement ended inside it
        // and allows to go on
        if (startAtNext > endAt || !replacementResult.isContinueMatching()) {

          int consumedChars;
          if (startAtNext > modifiableContent.length()) {

            int unseenCharactersToSkip = startAtNext - modifiableContent.length();
            pendingSkip = unseenCharactersToSkip;
            com.github.rwitzel.streamflyer.internal.thirdparty.ZzzAssert.isTrue(unseenCharactersToSkip == 1,
                    "unseenCharactersToSkip must be one but was " + unseenCharactersToSkip);
            consumedChars = modifiableContent.length() - lastIndexOfUnreadChars;
          } else {

            consumedChars = startAtNext - lastIndexOfUnreadChars;
          }

          if (consumedChars == 0) {
            // nothing consumed: never report this as the last offer
            return factory.fetchMoreInput(consumedChars, modifiableContent, lastIndexOfUnreadChars, false);
          } else {
            return factory.skipOrStop(consumedChars, modifiableContent, lastIndexOfUnreadChars, isLastOffer);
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
    if (matcher.lastFrom() <= endAt) {

      return isLastOffer ? factory.skipOrStop(endAt - lastIndexOfUnreadChars,
        modifiableContent, lastIndexOfUnreadChars, isLastOffer) : factory.fetchMoreInput(
          matcher.lastFrom() - lastIndexOfUnreadChars, modifiableContent, lastIndexOfUnreadChars,
          isLastOffer);

    } else {

      return factory.skipOrStop(endAt - lastIndexOfUnreadChars, modifiableContent, lastIndexOfUnreadChars,
        isLastOffer);
    }
  }

  // --------------------------------------------------------- constructors

  public RegexModifier(Pattern pattern, String replacement) {
    this(pattern, replacement, 1, 2048);
  }

  public RegexModifier(Pattern pattern, String replacement, int lastReadableCharIndex,
      int searchLengthLimit) {
    this(pattern, new ReplacingProcessor(replacement), lastReadableCharIndex, searchLengthLimit);
  }

  public RegexModifier(Pattern pattern, com.github.rwitzel.streamflyer.regex.MatchProcessor replacement, int lastReadableCharIndex,
      int searchLengthLimit) {

    // transparent bounds let lookarounds see beyond the region, and without
    // anchoring bounds ^ and $ do not match at the region bounds

    final Matcher m = pattern.matcher("");
    m.useTransparentBounds(true);
    m.useAnchoringBounds(false);

    OnStreamMatcher adapter = new OnStreamStandardMatcher(m);

    init(adapter, replacement, lastReadableCharIndex, searchLengthLimit);
  }

  protected void init(OnStreamMatcher matcher, com.github.rwitzel.streamflyer.regex.MatchProcessor replacement,
      int lastReadableCharIndex, int searchLengthLimit) {

    factory = new com.github.rwitzel.streamflyer.util.ModificationFactory(lastReadableCharIndex, searchLengthLimit);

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

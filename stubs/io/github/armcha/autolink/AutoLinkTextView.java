// Stand-in for the outside library AutoLinkTextViewV2 (io.github.armcha.autolink), which no registry
// serves: a TextView that finds URLs in the text it is given, shows the URL processor's label in
// their place, styles them and reports taps on them.
package io.github.armcha.autolink;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {

    private static final Pattern URL = Pattern.compile("(?:https?://|www\\.)\\S+");
    /** Sentence punctuation that ends a URL written in running text. */
    private static final String TRAILING = ".,;:!?)'\"";

    private final List<Mode> modes = new ArrayList<>();
    private final Map<Mode, List<CharacterStyle>> spans = new HashMap<>();
    private Function1<String, String> urlProcessor;
    private Function1<AutoLinkItem, Unit> onClick;
    private int urlModeColor = Color.BLUE;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The modes to link; text set before this stays plain. */
    public void addAutoLinkMode(Mode... modes) {
        this.modes.addAll(Arrays.asList(modes));
    }

    /** Styles applied to every link of the mode (a copy of each per link). */
    public void addSpan(Mode mode, CharacterStyle... styles) {
        List<CharacterStyle> list = spans.get(mode);
        if (list == null) {
            list = new ArrayList<>();
            spans.put(mode, list);
        }
        list.addAll(Arrays.asList(styles));
    }

    /** Maps each found URL to the label shown in its place. */
    public void attachUrlProcessor(Function1<String, String> processor) {
        this.urlProcessor = processor;
    }

    public void onAutoLinkClick(Function1<AutoLinkItem, Unit> onClick) {
        this.onClick = onClick;
    }

    public void setUrlModeColor(int color) {
        this.urlModeColor = color;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || modes == null || !modes.contains(MODE_URL.INSTANCE)) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder linked = new SpannableStringBuilder();
        Matcher matcher = URL.matcher(text);
        int last = 0;
        while (matcher.find()) {
            int end = matcher.end();
            while (end > matcher.start() && TRAILING.indexOf(text.charAt(end - 1)) >= 0) {
                end--;
            }
            final String url = text.subSequence(matcher.start(), end).toString();
            String label = urlProcessor != null ? urlProcessor.invoke(url) : url;
            linked.append(text, last, matcher.start());
            int start = linked.length();
            linked.append(label);
            linked.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onClick != null) {
                        onClick.invoke(new AutoLinkItem(url));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(urlModeColor);
                    ds.setUnderlineText(false);
                }
            }, start, linked.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            List<CharacterStyle> styles = spans.get(MODE_URL.INSTANCE);
            if (styles != null) {
                for (CharacterStyle style : styles) {
                    linked.setSpan(CharacterStyle.wrap(style), start, linked.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            last = end;
        }
        linked.append(text, last, text.length());
        super.setText(linked, BufferType.SPANNABLE);
        // After the text: with spannable text set, setMovementMethod does not call setText again.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

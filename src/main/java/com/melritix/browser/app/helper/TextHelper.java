package com.melritix.browser.app.helper;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.melritix.browser.app.App;

/**
 * Text Helper
 */
public class TextHelper {
	
	/**
	 * Check if the string is empty/null
	 * 
	 * @param aText
	 * @return true if so. False otherwise.
	 */
	public static boolean isEmpty(String aText) {
		// Null and zero-length strings count as empty; a string of only spaces does not.
		if (aText == null || aText.length() <= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Highlight bolding and color text.
	 * The match is searched case-insensitively.
	 *
	 * @param view text view
	 * @param sentence sentence to render
	 * @param facet query
	 * @param color color resource
	 */
	public static void highlightText(TextView view, String sentence, String facet, int color) {
		// A page without a title (or a result without a URL) shows an empty text.
		if (sentence == null) sentence = "";
		// The match is found in the sentence itself, char by char ignoring case, so its indices
		// are the sentence's (a lowercased copy can be longer: a dotted capital I becomes two chars).
		// Example: "Hello World" with facet "world" gives firstIndex 6 and lastIndex 11,
		// so "World" is bolded.
		int firstIndex = -1;
		for (int i = 0; firstIndex == -1 && i + facet.length() <= sentence.length(); i++) {
			if (sentence.regionMatches(true, i, facet, 0, facet.length())) firstIndex = i;
		}
		int lastIndex = firstIndex + facet.length();
		if (firstIndex != -1) { // found, highlight the matching part
			Spannable spannable = new SpannableString(sentence);
			// One empty state set means the color applies in every view state.
			ColorStateList foregroundColor = new ColorStateList(
				new int[][] { new int[0] }, new int[] { App.getContext().getResources().getColor(color) });

			spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1,
				foregroundColor, null), firstIndex, lastIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(spannable);
		} else { // set simple text without highlighting
			view.setText(sentence);
		}
	}
}

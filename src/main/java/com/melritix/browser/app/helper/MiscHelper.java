package com.melritix.browser.app.helper;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import com.melritix.browser.app.App;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Misc Helper
 */
public class MiscHelper {

	/**
	 * Format a time as February 15, 2013
	 * 
	 * @param date
	 * @return The formatted date
	 */
	public static String formatDate(long date) {
		// Uses the default time zone and locale, so the same millis can give a different day on
		// another device.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);

		// Calendar.MONTH is 0-based, which matches the index of the months array.
		return getMonthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.DAY_OF_MONTH)
			+ ", " + cal.get(Calendar.YEAR);
	}

	/**
	 * Get month name by giving its number
	 * 
	 * @param monthNumber
	 * @return the month name
	 */
	public static String getMonthName(int monthNumber) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();

		// Names come from the default locale. monthNumber must be a Calendar month value, where 0
		// is January.
		return months[monthNumber];
	}

	/**
	 * Formats a time to system locale
	 * 
	 * @param date
	 * @return the formatted date
	 */
	public static String formatTime(long date) {
		// Follows the device's 12/24-hour setting.
		java.text.DateFormat df = DateFormat.getTimeFormat(App.getContext());
		return df.format(new Date(date));
	}

	/**
	 * Returns a unique file name
	 * @param sdFolder
	 * @param name
	 * @param ext
	 *
	 * @return the new file name
	 */
	public static String uniqueFileName(String sdFolder, String name, String ext) {
		// Sanitizing comes before the existence check, so the name that is checked is the name
		// that is returned.
		name = MiscHelper.sanitizeFileName(name);
		String oldName = name;
		File f = new File(sdFolder + "/" + name + ext);
		int attempt = 0;

		// Counts up until a name is free. Example: with report.pdf and report(1).pdf present,
		// "report" becomes "report(2)". The result has no folder and no extension.
		while (f.exists()) {
			attempt++;
			name = oldName + "(" + attempt +")";
			f = new File(sdFolder + "/" + name + ext);
		}

		return name;
	}

	/**
	 * Sanitize the file name from any illegal characters
	 *
	 * @param fileName
	 * @return the sanitized file name
	 */
	public static String sanitizeFileName(String fileName) {
		// Latin and Cyrillic letters, digits, parentheses, dots and the listed symbols are kept;
		// any other character becomes an underscore. Parentheses survive, so "(n)" suffixes stay
		// intact.
		return fileName.replaceAll("[^а-яА-Яa-zA-Z0-9-_()\\.]", "_");
	}

	/**
	 * Set a drawable as background
	 * @param view
	 * @param drawable
	 */
	public static void setBackground(View view, Drawable drawable) {
		// View.setBackground exists only from API 16.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Tint the view background color with a given color
	 * @param view
	 * @param color
	 */
	public static void tintBackground(View view, int color) {
		Drawable eb = view.getBackground();
		if (eb != null) {
			// SRC_IN keeps the drawable's alpha and replaces its color.
			eb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Tint a stateful image view image
	 */
	@SuppressWarnings("deprecation")
	public static void tintStateIcons(ImageView iv, int colorNormal, int colorSelected) {
		// The image must be a StateListDrawable with at least two children: child 0 takes the
		// normal color and child 1 the selected color. Any other drawable makes the cast throw.
		StateListDrawable ed = (StateListDrawable) iv.getDrawable();

		DrawableContainer.DrawableContainerState drawable = (DrawableContainer.DrawableContainerState) ed.getConstantState();
		Drawable[] drawableItems = drawable.getChildren();

		// mutate keeps the tint from spreading to other users of the same drawable resource.
		drawableItems[0].mutate().setColorFilter(colorNormal, PorterDuff.Mode.SRC_IN);
		drawableItems[1].mutate().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Tint a drawable
	 * @param drawable
	 * @param color
	 */
	public static void tintDrawable(Drawable drawable, int color) {
		drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Tint image att runtime
	 * @param iv
	 * @param color
	 */
	public static void tintImage(ImageView iv, int color) {
		iv.getDrawable()
			.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}

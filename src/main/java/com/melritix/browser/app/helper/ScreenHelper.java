package com.melritix.browser.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * ScreenHelper
 */
@SuppressWarnings("deprecation")
public class ScreenHelper {

	/**
	 * Both fields are set only by init, and every other method reads them, so init must run before
	 * any other call.
	 */
	private static Context appContext;
	private static DisplayMetrics displayMetrics;

	/**
	 * get The Action Bar height
	 * @return The Action Bar Height
	 */
	public static int getActionBarHeight() {
		TypedArray actionbarSizeTypedArray = appContext.getTheme()
			.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
		// Falls back to 40dp when the theme defines no actionBarSize.
		int h = (int) actionbarSizeTypedArray.getDimension(0, dpToPx(40));
		// The TypedArray must not be read after recycle, so the value is copied out first.
		actionbarSizeTypedArray.recycle();
		return h;
	}

	/**
	 * Get the number of columns in a Grid View
	 *
	 * @param insets
	 * @param itemSize
	 * @return
	 */
	public static int getGridColumns(int insets, int itemSize) {
		int margins = dpToPx(7);
		int width = ScreenHelper.getScreenWidth() - insets;
		// Integer division drops any partial column. Example: a 1080 px width with itemSize 300
		// and 21 px margins (density 3) gives 1080 / 321 = 3 columns.
		int cols = width / (itemSize + margins);
		return cols;
	}

	/**
	 * Get the number of columns in a Grid View
	 *
	 * @param insets
	 * @param itemSize
	 * @return
	 */
	public static int getWideGridColumns(int insets, int itemSize) {
		int margins = dpToPx(20);
		int width = ScreenHelper.getScreenWidth() - insets;
		int cols = width / (itemSize + margins);
		return cols;
	}

	/**
	 * get Screen Height
	 * @return The Screen Height (with or without Nav Bar)
	 */
	public static int getScreenHeight() {
		return ((WindowManager) appContext.getSystemService(
			Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}
	
	/**
	 * Convert dp to pixels
	 * 
	 * @param dp
	 * @return the converted px
	 */
	public static int dpToPx(float dp) {
		// The cast truncates. Example: 7dp at density 2.625 is 18.375, which becomes 18 px.
		return (int) (dp * displayMetrics.density);
	}

    /**
     * Get the Status bar height
     * @return The bar height
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform dimension by name. When it is missing the id is 0 and the height
        // stays 0.
        int resId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = appContext.getResources().getDimensionPixelSize(resId);
        }
        return statusBarHeight;
    }

	/**
	 * get Screen Width
	 * @return The Screen Width (with or without Nav Bar)
	 */
	public static int getScreenWidth() {
		return ((WindowManager) appContext.getSystemService(
			Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	public static void hideKeyboard(Activity host) {
		if (host != null) {
			InputMethodManager imm = (InputMethodManager) host
				.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Without a focused view there is no window token to hide the keyboard from.
			if (host.getCurrentFocus() == null || imm == null) {
				return;
			}

			imm.hideSoftInputFromWindow(host.getCurrentFocus().getWindowToken(), 0);
			imm.showSoftInputFromInputMethod(host.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public static void hideKeyboardFromToken(Activity host, IBinder token) {
		if (host != null) {
			InputMethodManager imm = (InputMethodManager) host.getSystemService(
				Context.INPUT_METHOD_SERVICE);
			if (token == null || imm == null) {
				return;
			}

			imm.hideSoftInputFromWindow(token, 0);
			imm.showSoftInputFromInputMethod(token, 0);
		}
	}

	/**
	 * Init the class with the context
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// Both statics are filled here. dpToPx and the screen size methods depend on them.
		appContext = context;
		displayMetrics = appContext.getResources().getDisplayMetrics();
	}

	public static void showKeyboard(Activity host, View v) {
		if (host != null && v != null) {
			InputMethodManager imm = (InputMethodManager) host	
				.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Focus is requested first so the input method attaches to this view before it is
				// shown.
				v.requestFocus();
				imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

}

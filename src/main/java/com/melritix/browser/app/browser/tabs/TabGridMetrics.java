/*
 * Computes the pixel size of one tab tile from the screen width and a column count that is read
 * from settings once, when the class loads, and can be replaced through setColumnCount.
 */
package com.melritix.browser.app.browser.tabs;

import android.graphics.Point;

import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.settings.SettingsPreferences;

public class TabGridMetrics {

    private static final int SPACING = ScreenHelper.dpToPx(8.0F);
    private static final int LABEL_HEIGHT = ScreenHelper.dpToPx(24.0F);
    private static int columnCount = SettingsPreferences.getInstance().getTabColumns(SettingsPreferences.getInstance().getTabSizePos() );

    public static Point getTabSize() {

        Point p;

        // Portrait uses the stored count with three spacings; otherwise it uses two more columns
        // and five spacings. E.g. width 1080 px, spacing 24 px, two columns: (1080-72)/2 = 504,
        // giving 504 wide by 504 plus the label height.
        if (ScreenHelper.getScreenWidth() < ScreenHelper.getScreenHeight()) {
            int size = (ScreenHelper.getScreenWidth() - SPACING * 3) / getColumnCount(true);
            p = new Point(size, size + LABEL_HEIGHT);
        } else {

            int size = (ScreenHelper.getScreenWidth() - SPACING * 5) / getColumnCount(false);
                p = new Point(size, size + LABEL_HEIGHT);

        }

        return p;

    }
    public static int getColumnCount(boolean flipOrientation) {

        if (flipOrientation)  return columnCount;

        return columnCount + 2 ;

    }
    public static void setColumnCount(int cCount) {

        columnCount = cCount;

    }

}

package com.melritix.browser.app.servers.util;

/**
 * Drawable names for a server's quality (3 good, 2 fair, 1 poor).
 */
public class QualityIcons {

    public static String getIconName(int quality) {
        if (quality >= 3) {
            return "ic_quality_good";
        } else if (quality == 2) {
            return "ic_quality_fair";
        }
        return "ic_quality_poor";
    }
}

/*
 * Wraps android.util.Log debug and verbose calls behind one on/off switch, using "Browser" as the
 * default tag.
 */
package com.melritix.browser.app.helper;

import android.util.Log;

public class BrowserLog {

    public static String defaultTag = "Browser";
    public static String dbTag = "DB";

    public static void logDebug(String messages) {
        logDebugWithTag(defaultTag, messages);
    }

    public static void logDebugWithTag(String tag, String messages) {
        if (isLoggingEnabled()) {
            Log.d(tag, messages);
        }
    }

    public static void logVerbose(String messages) {
        logVerboseWithTag(defaultTag, messages);
    }

    public static void logVerboseWithTag(String tag, String messages) {
        if (isLoggingEnabled()) {
            Log.v(tag, messages);
        }
    }

    /**
     * Returns false, so none of the log methods in this class emit anything; returning true turns
     * them all on together.
     */
    public static boolean isLoggingEnabled() {
        return false;
    }

}

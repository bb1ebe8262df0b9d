package com.melritix.browser.app.helper;

/**
 * Helpers for locating and extracting file name extensions in paths and URLs.
 */
public class FileNameUtils {

    /**
     * Cuts at the first '?', so "img.jpg?v=2" gives "jpg". A null name throws, because getExtension
     * returns null.
     */
    public static String getExtensionWithoutQuery(String name) {
        String result = getExtension(name);
        if (result.contains("?")) {
            result = result.substring(0, result.indexOf("?"));
        }
        return result;
    }

    /**
     * Returns the text after the last dot: "a/b.png" gives "png", no dot in
     * the last segment gives "", and null gives null.
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        } else {
            return filename.substring(index + 1);
        }

    }

    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf('.');
        int lastSeparator = indexOfLastSeparator(filename);
        // A dot before the last separator belongs to a directory, so "a.b/c" gives -1.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf('/');
        int lastWindowsPos = filename.lastIndexOf('\\');
        // Either separator counts: in "a/b\c" the result is 3.
        return Math.max(lastUnixPos, lastWindowsPos);
    }
}

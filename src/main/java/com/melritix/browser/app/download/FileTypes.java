package com.melritix.browser.app.download;

/**
 * Classifies a file extension, compared case-insensitively and without a leading dot, as audio
 * (mp3, wav, m4a), video (mp4, 3gp, webm, mkv) or web (mht). The download code uses these checks
 * to choose icons and intent types; a null extension throws NullPointerException.
 */
public class FileTypes {
    public static boolean isAudioExtension(String extension) {
        return extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a");
    }

    public static boolean isVideoExtension(String extension) {
        return extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("webm") || extension.equalsIgnoreCase("mkv");
    }

    public static boolean isWebExtension(String extension) {
        return extension.equalsIgnoreCase("mht");
    }
}

/*
 * Holds the data for one downloaded or saved file as a plain record whose public fields are also
 * wrapped by getters and setters, so code may use either way and both touch the same field.
 */
package com.melritix.browser.app.model;

/**
 * One file the browser downloaded or saved. DownloadedItemDao stores it keyed by filename.
 * extension is kept without a dot ("mp3"); downloadId is the DownloadManager id.
 */
public class DownloadedItem {

    public String url;
    public String mimeType;
    public String filename;
    public String extension;
    /**
     * timestamp, downloadId and lengthInByte are primitives, so an unset value reads as 0, never
     * null.
     */
    public long timestamp;
    /**
     * Stays false until setDownloaded or the full constructor sets it.
     */
    public boolean downloaded;
    public long downloadId;
    public long lengthInByte;

    /**
     * Leaves every String null and every number 0, so the object is empty until setters or direct
     * field writes fill it.
     */
    public DownloadedItem() {

    }

    /**
     * DownloadedItemDao.readEntity passes columns in this order.
     */
    public DownloadedItem(String url, String mimeType, String filename, String extension,
                          long timestamp, boolean downloaded, long downloadId, long lengthInByte) {
        // Stores the arguments as given; no field is checked, trimmed or derived from another, so
        // extension keeps whatever form the caller passes.
        this.url = url;
        this.mimeType = mimeType;
        this.filename = filename;
        this.extension = extension;
        this.timestamp = timestamp;
        this.downloaded = downloaded;
        this.downloadId = downloadId;
        this.lengthInByte = lengthInByte;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public long getLengthInByte() {
        return lengthInByte;
    }

    public void setLengthInByte(long lengthInByte) {
        this.lengthInByte = lengthInByte;
    }
}

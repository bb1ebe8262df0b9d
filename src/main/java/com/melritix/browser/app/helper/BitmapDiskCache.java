/*
 * Stores bitmaps in a size-bounded LRU cache on disk, compressing them on write and decoding them
 * on read. getInstance shares one 2 MiB cache named "TabsCache". resolveCacheFile and StorageUtils
 * choose an external or internal cache directory for it. get, put and remove each lock on the
 * DiskLruCache object, so on one instance they run one at a time. Each of them returns null or
 * does nothing when the cache failed to open.
 */
package com.melritix.browser.app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.melritix.browser.app.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapDiskCache {

    /**
     * Null when opening failed; every public method checks this first.
     */
    private DiskLruCache diskCache;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 70;

    private static BitmapDiskCache instance;

    public BitmapDiskCache(Context context, String uniqueName, int diskCacheSize,
                           Bitmap.CompressFormat compressFormat, int quality) {
        // If opening throws, diskCache stays null: get then returns null, and put and remove do
        // nothing.
        try {
            final File diskCacheDir = resolveCacheFile(context, uniqueName);
            // Uses app version 1 and one value per entry, so writeBitmap and get both use index 0;
            // the last argument caps the total size in bytes.
            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, diskCacheSize);
            this.compressFormat = compressFormat;
            this.quality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File resolveCacheFile(Context context, String uniqueName) {
        String cachePath;
        // Uses the external cache when storage is mounted or cannot be removed, and the app's
        // internal cache dir otherwise; uniqueName becomes a subfolder of either.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !StorageUtils.isExternalStorageRemovable()) {
            cachePath = StorageUtils.getDiskCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Created lazily on the first call with 1024*1024*2 = 2097152 bytes and PNG at quality 70; PNG
     * is lossless and ignores the quality value.
     */
    public static BitmapDiskCache getInstance() {
        if (instance == null) {
            instance = new BitmapDiskCache(App.getContext(), "TabsCache", 1024*1024*2,
                Bitmap.CompressFormat.PNG, 70);
        }
        return instance;
    }

    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            // Writes into value 0 of the entry being edited, through an 8 KiB buffer; the close in
            // finally also flushes that buffer.
            out = new BufferedOutputStream(editor.newOutputStream(0), 8*1024);
            // compress's result is passed through, and false makes put call abort() instead of
            // committing.
            return bitmap.compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Returns null when the key is absent, the cache failed to open, reading throws, or the data
     * does not decode to a bitmap.
     */
    public Bitmap get(String key) {
        if (diskCache == null) return null;
        synchronized (diskCache) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskCache.get(key);
                if (snapshot == null) {
                    return null;
                }
                InputStream inputStream = snapshot.getInputStream(0);
                Bitmap bitmap = null;
                if (inputStream != null) {
                    BufferedInputStream buffer = new BufferedInputStream(inputStream, 8*1024);
                    // The bitmap is fully decoded before the finally block closes the snapshot and
                    // its stream.
                    bitmap = BitmapFactory.decodeStream(buffer);
                }
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }
    }

    public void put(String key, Bitmap bitmap) {
        if (diskCache == null) return;
        synchronized (diskCache) {
            DiskLruCache.Editor editor = null;
            try {
                // edit returns null while another editor for the same key is still open; put then
                // skips the write without any signal.
                editor = diskCache.edit(key);
                if (editor == null) {
                    return;
                }

                if (writeBitmap(bitmap, editor)) {
                    // Flush runs before commit(), and only after a successful compress.
                    diskCache.flush();
                    editor.commit();
                } else {
                    editor.abort();
                }
            } catch (IOException e) {
                // IOExceptions are not rethrown; the editor gets abort(), as on a failed compress, and
                // a failure there is ignored.
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    public void remove(String key) {
        if (diskCache == null) return;
        synchronized (diskCache) {
            try {
                // Removing an absent key is not an error; IOExceptions are only printed.
                diskCache.remove(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Locates the external cache directory, with fallbacks for old API levels.
     */
    public static class StorageUtils {

        public static boolean isExternalStorageRemovable() {
            // Below API 9 removability cannot be queried, so storage counts as removable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                return Environment.isExternalStorageRemovable();
            }
            return true;
        }

        public static File getDiskCacheDir(Context context) {
            final String cachePath;
            // From API 8 the platform's external cache dir is used; below that the same path is
            // built by hand under external storage.
            if (isExternalCacheAvailable()) {
                return context.getExternalCacheDir();
            }

            cachePath = "/Android/data/" + context.getPackageName() + "/cache/";
            return new File(Environment.getExternalStorageDirectory().getPath() + cachePath);
        }

        public static boolean isExternalCacheAvailable() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
        }
    }
}

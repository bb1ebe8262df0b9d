/*
 * Saves a Bundle as raw Parcel bytes in the app's private files directory and reads it back once.
 * writeBundle marshals and writes synchronously. persistBundle passes the same arguments to
 * DbExecutor.saveSession. readBundle unmarshals the file and then deletes it whatever the outcome,
 * so each saved file can be read only one time.
 */
package com.melritix.browser.app.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.melritix.browser.app.DbExecutor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BundleStorage {

    /**
     * Ignores null, and prints a failed close instead of throwing it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    public static void deleteFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static Bundle readBundle(Context context, String fileName) {
        File sessionFile = new File(context.getFilesDir(), fileName);
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(sessionFile);
            Parcel p = Parcel.obtain();
            // The buffer is sized to the whole file, filled in a single read call and unmarshalled
            // from offset 0.
            byte[] bytes = new byte[(int)inputStream.getChannel().size()];
            inputStream.read(bytes, 0, bytes.length);
            p.unmarshall(bytes, 0, bytes.length);
            // Rewinds to the start so that readBundle begins at the first byte.
            p.setDataPosition(0);
            // Classes stored in the bundle are loaded with the system class loader.
            Bundle data = p.readBundle(ClassLoader.getSystemClassLoader());

            data.putAll(data);

            p.recycle();

            return data;
        } catch (FileNotFoundException e) {
            // nothing has been saved under this name
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Deletes the file in every case, even after a failed read, so a second call for the
            // same name returns null.
            sessionFile.delete();
            BundleStorage.closeQuietly(inputStream);
        }
        // Null means there was no file or the read failed.
        return null;
    }

    public static void persistBundle(Context context, Bundle data, String fileName) {
        DbExecutor.getInstance().saveSession(context, data, fileName);
    }

    /**
     * Overwrites any earlier file of that name; IOExceptions are swallowed, so callers get no
     * failure signal.
     */
    public static void writeBundle(Context context, Bundle data, String fileName) {
        File tabFile = new File(context.getFilesDir(), fileName);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(tabFile);
            Parcel p = Parcel.obtain();
            p.writeBundle(data);
            byte[] bytes = p.marshall();
            stream.write(bytes);
            stream.flush();
            p.recycle();
        } catch (IOException ignored) {
        } finally {
            BundleStorage.closeQuietly(stream);
        }
    }

}

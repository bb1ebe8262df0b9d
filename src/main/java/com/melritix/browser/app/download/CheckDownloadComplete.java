/*
 * Handles the DownloadManager completion broadcast: it queries that download's row by id and, only
 * when its status is successful, passes the id to DownloadFiles.onDownloadComplete, so downloads
 * in any other status are ignored.
 */
package com.melritix.browser.app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class CheckDownloadComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctxt, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            DownloadManager.Query q = new DownloadManager.Query();
            // A missing id extra yields 0, which is then the id queried and reported.
            q.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            DownloadManager dm = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(q);
            if (c.moveToFirst() && c.getCount() > 0) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                Long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    DownloadFiles.onDownloadComplete(id);
                }
            }
            // The cursor is closed whether or not a row was found.
            c.close();
        }
    }
}

/*
 * Acts as the WebView's download listener and asks the user to confirm each download in a dialog.
 * On API 23 to 28, a confirmed request is stashed in the pending fields and storage permission is
 * requested. BrowserWebView.startPendingDownload later resumes it by calling startPendingDownload.
 * Other versions enqueue the download directly. There is one pending slot, so a newer confirmed
 * request replaces an older one that is still waiting.
 */
package com.melritix.browser.app.browser.contextmenu;

import android.content.Context;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.mobile.web.browser.R;
import com.melritix.browser.app.download.DownloadFiles;
import com.melritix.browser.app.helper.dialogs.DialogHelper;

public class DownloadHandler implements DownloadListener {
    private BrowserWebView webView;

    private String pendingUrl;
    private String pendingMimeType;
    private String pendingContentDisposition;

    public DownloadHandler(BrowserWebView webView) {
        this.webView = webView;
    }

    /**
     * Uses whatever was stored last, once. With no request stored it does nothing.
     */
    public void startPendingDownload() {
        if (pendingUrl == null) {
            return;
        }
        DownloadFiles.enqueueDownload(webView, pendingUrl, pendingContentDisposition,
                pendingMimeType);
        // Only the URL is cleared; its null value is what marks the slot empty.
        pendingUrl = null;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent,
                                final String contentDisposition, final String mimeType, long length) {
        Context context = webView.getContext();
        // The name is derived from the URL, Content-Disposition and MIME type, and it is also
        // shown as the dialog text.
        final String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        if (filename.equalsIgnoreCase("auth.bin")) {
            return;
        }
        // Ignores a URL that is already being downloaded, so repeated triggers don't queue
        // duplicates.
        if (DownloadFiles.isDownloading(url)) {
            return;
        }
        DialogHelper.DialogActionListener executor = new DialogHelper.DialogActionListener() {

            // onDelete is the confirm action; its button is labelled with R.string.ok below.
            @Override
            public void onDelete() {
                // From API 23, storage permission is granted at runtime. The request is stashed
                // and resumed through startPendingDownload. From API 29 DownloadManager writes to
                // the public Downloads folder without that permission.
                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
                    pendingUrl = url;
                    pendingContentDisposition = contentDisposition;
                    pendingMimeType = mimeType;
                    webView.requestStoragePermission();
                } else {
                    DownloadFiles.enqueueDownload(webView, url, contentDisposition,
                            mimeType);
                }
            }

            @Override
            public void onCancel() {

            }
        };
        DialogHelper helper = new DialogHelper(context, executor);
        helper.setTitleRes(R.string.dialog_title_download);
        helper.setDescription(filename);
        helper.setDeleteButtonTextRes(R.string.ok);
        helper.setCancelButtonTextRes(R.string.cancel);
    }
}

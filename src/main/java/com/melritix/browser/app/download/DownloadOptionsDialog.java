/*
 * Shows a dialog for one downloaded item with copy-link, share and delete options. Each option
 * passes the item to the DownloadActionListener and then closes the dialog. The constructor builds
 * and shows the dialog at once, so creating an instance is enough to display it. The title row
 * shows the filename, or the item's URL when the filename is empty.
 */
package com.melritix.browser.app.download;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.OptionsDialog;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.DownloadedItem;

public class DownloadOptionsDialog extends OptionsDialog {
    private DownloadActionListener listener;
    /**
     * Assigned in showOptions before the dialog is shown, so it is set by the time any option
     * click calls dismissDialog.
     */
    private AlertDialog dialog;
    private DownloadedItem item;

    public DownloadOptionsDialog(ViewGroup container, DownloadedItem item, DownloadActionListener listener){
        super(container);

        this.listener = listener;
        this.item = item;

        showOptions();
    }

    private Context getDialogContext(){
        return container.getContext();
    }

    private void dismissDialog(){
        dialog.dismiss();
    }

    private void showOptions(){
        String title = TextHelper.isEmpty(item.filename) ? item.getUrl() : item.filename;

        tvTitle.setText(title);
        addOption(titleView, getDialogContext().getString(R.string.copy_download_link), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCopyLink(item);
                dismissDialog();
            }
        });
        addOption(titleView, getDialogContext().getString(R.string.share_download_link), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShare(item);
                dismissDialog();
            }
        });
        addOption(titleView, getDialogContext().getString(R.string.delete_download), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(item);
                dismissDialog();
            }
        });

        // The three option rows are already in titleView when it becomes the dialog's content.
        // Tapping outside closes the dialog without calling the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContext());

        builder.setView(titleView);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Callbacks for the three options; each receives the item the dialog was built for.
     */
    public interface DownloadActionListener {
        void onCopyLink(DownloadedItem item);

        void onShare(DownloadedItem item);

        void onDelete(DownloadedItem item);
    }
}

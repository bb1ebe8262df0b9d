package com.melritix.browser.app.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.dialogs.DialogHelper;
import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.IQuickBookmark;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Option bar for selected quick links or bookmarks. It is added to the parent given to the
 * constructor and shows an edit zone, a delete zone and a close button. The zones also serve as
 * drop targets: getActionAt tells which one a dragged item is over.
 */
public class QuickLinkActionHelper {

    public enum HitResult {NONE, EDIT, DELETE}

    public interface QuickLinkListener {
        /**
         * The bar's delete was confirmed for these items; the host removes them.
         */
        void onDeleteConfirmed(List<IQuickBookmark> items);

        /**
         * Follows onDeleteConfirmed once the bar has closed; the host leaves selection mode.
         */
        void onDeleteFinished();

        /**
         * The bar's close button; the host leaves selection mode.
         */
        void onSelectionDismissed();

        /**
         * The edit dialog stored a new name and URL in this item.
         */
        void onQuickBookmarkUpdated(IQuickBookmark newData);
    }

    private final ViewGroup parent;
    private final QuickLinkListener listener;
    private final View optionBar;
    private final Button btnEdit;
    private final Button btnDelete;
    /**
     * The selected items, in selection order. Edit needs exactly one.
     */
    private final List<IQuickBookmark> selection = new ArrayList<>();

    public QuickLinkActionHelper(ViewGroup parent, QuickLinkListener listener) {
        this.parent = parent;
        this.listener = listener;
        optionBar = LayoutInflater.from(parent.getContext()).inflate(R.layout.quicklink_option_bar, parent, false);
        parent.addView(optionBar);
        btnEdit = optionBar.findViewById(R.id.btnOptionEdit);
        btnDelete = optionBar.findViewById(R.id.btnOptionDelete);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        optionBar.findViewById(R.id.btnOptionClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOptionBar();
                QuickLinkActionHelper.this.listener.onSelectionDismissed();
            }
        });
        optionBar.setVisibility(View.GONE);
    }

    /**
     * Shows the bar with item as the only selection.
     */
    public void showOptionBar(IQuickBookmark item) {
        selection.clear();
        selection.add(item);
        updateButtons();
        optionBar.setVisibility(View.VISIBLE);
        optionBar.bringToFront();
    }

    public void hideOptionBar() {
        selection.clear();
        optionBar.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return optionBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Adds the item to the selection or removes it from it.
     *
     * @return true when the selection is now empty, so the bar should close.
     */
    public boolean toggleSelection(IQuickBookmark item) {
        if (!selection.remove(item)) {
            selection.add(item);
        }
        updateButtons();
        return selection.isEmpty();
    }

    /**
     * x and y are in the parent's coordinates.
     */
    public HitResult getActionAt(float x, float y) {
        return getActionAt(parent, x, y);
    }

    /**
     * Tells which zone of the bar a dragged item is over. x and y are the item's position in the
     * coordinates of source (for a RecyclerView row, itemView.getX() and getY() with source the
     * RecyclerView). A hidden bar, or edit with more than one item selected, gives NONE.
     */
    public HitResult getActionAt(View source, float x, float y) {
        if (optionBar.getVisibility() != View.VISIBLE) {
            return HitResult.NONE;
        }
        int[] origin = new int[2];
        source.getLocationInWindow(origin);
        float windowX = origin[0] + x;
        float windowY = origin[1] + y;
        if (btnEdit.isEnabled() && isOver(btnEdit, windowX, windowY)) {
            return HitResult.EDIT;
        }
        if (isOver(btnDelete, windowX, windowY)) {
            return HitResult.DELETE;
        }
        return HitResult.NONE;
    }

    /**
     * The point is the dragged item's top-left corner, so an item dragged up past the zone's
     * bottom edge, within the zone's width, counts as over it.
     */
    private static boolean isOver(View zone, float windowX, float windowY) {
        int[] at = new int[2];
        zone.getLocationInWindow(at);
        return windowX >= at[0] && windowX < at[0] + zone.getWidth() && windowY < at[1] + zone.getHeight();
    }

    private void updateButtons() {
        btnEdit.setEnabled(selection.size() == 1);
        btnDelete.setEnabled(!selection.isEmpty());
    }

    /**
     * Edits the name and URL of the one selected item. An empty URL keeps the old one.
     */
    public void showEditDialog() {
        if (selection.size() != 1) {
            return;
        }
        final IQuickBookmark item = selection.get(0);
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.quicklink_edit_dialog, null);
        final EditText etName = view.findViewById(R.id.etQuickLinkName);
        final EditText etUrl = view.findViewById(R.id.etQuickLinkUrl);
        etName.setText(item.getUrlName());
        etUrl.setText(item.getUrl());
        new AlertDialog.Builder(context)
                .setTitle(R.string.quicklink_edit_title)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oldUrl = item.getUrl();
                        String url = etUrl.getText().toString().trim();
                        item.setUrlName(etName.getText().toString().trim());
                        item.setUrl(url.isEmpty() ? oldUrl : url);
                        saveItem(item, oldUrl);
                        listener.onQuickBookmarkUpdated(item);
                    }
                })
                .show();
    }

    /**
     * A bookmark row is keyed by its id, so it is stored in place. A quick link row is keyed by its
     * URL, so a changed URL retires the old row and stores the link under the new one.
     */
    private static void saveItem(IQuickBookmark item, String oldUrl) {
        if (item instanceof Bookmark) {
            BookmarkRepo.saveBookmark((Bookmark) item);
        } else if (item instanceof QuickLinkItem) {
            QuickLinkItem link = (QuickLinkItem) item;
            if (!oldUrl.equals(link.url)) {
                String newUrl = link.url;
                link.url = oldUrl;
                QuickLinkRepository.deactivate(link);
                link.url = newUrl;
                link.isAlive = true;
            }
            link.lastUpdated = System.currentTimeMillis();
            QuickLinkRepository.saveItem(link);
        }
    }

    /**
     * Asks before deleting the selection; on confirm the bar closes and the listener removes the
     * items.
     */
    private void confirmDelete() {
        final List<IQuickBookmark> items = new ArrayList<>(selection);
        Context context = parent.getContext();
        DialogHelper dialogHelper = new DialogHelper(context, new DialogHelper.DialogActionListener() {
            @Override
            public void onDelete() {
                hideOptionBar();
                listener.onDeleteConfirmed(items);
                listener.onDeleteFinished();
            }

            @Override
            public void onCancel() {
            }
        });
        if (items.size() == 1) {
            dialogHelper.setTitle(context.getString(R.string.delete_quick_link, items.get(0).getUrlName()));
        } else {
            dialogHelper.setTitle(context.getString(R.string.delete_quick_links, items.size()));
        }
        dialogHelper.setDescription(null);
    }
}

/*
 * RecyclerView adapter that lists predefined quick links as selectable tiles. The constructor
 * wraps each link in a SelectableQuickLink whose selected flag starts from the link's defEnabled.
 * Tapping a tile flips that flag, updates the tile's selected state and reports the addition or
 * removal to the listener. Sizes come from settings into static fields, loaded when the class
 * initialises or when loadDimensions is called again. Each tile shows the link's image through
 * Picasso, or the first letter of its name when there is no image URL or loading fails.
 */
package com.melritix.browser.app.tutorial;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

public class TutorialQuickLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Side of a square tile in pixels, converted from the size setting in dp.
     */
    private static int itemSize;
    /**
     * Used directly as the letter's text size. It is also converted as dp into imageSize, so a
     * value of 20 gives an image side of dpToPx(20).
     */
    private static int textSize;
    private static int imageSize;
    private QuickLinkClickListener listener;
    private List<SelectableQuickLink> items;
    /**
     * Written by every tile's touch listener: false while a tile whose stored position is 1 or 2
     * is touched, true for any other tile.
     */
    public boolean touchEnabled;

    static {
        loadDimensions();
    }

    public interface QuickLinkClickListener {
        void onLinkAdded(PreDefinedQuickLink item);
        void onLinkRemoved(PreDefinedQuickLink item);
    }

    public TutorialQuickLinkAdapter(List<PreDefinedQuickLink> items) {
        // Links are wrapped in a new list, so the caller's list is never modified. items must not
        // be null here.
        List<SelectableQuickLink> newItems = new ArrayList<>();

        for (PreDefinedQuickLink item: items) {
            newItems.add(new SelectableQuickLink(item));
        }

        this.items = newItems;
        notifyDataSetChanged();
    }

    public void setListener(QuickLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int pos) {
        // Uses the holder's adapter position when it is valid and falls back to pos otherwise. For
        // example, an adapter position of -1 with pos = 3 binds item 3.
        final int position = getAdapterPositionOr(holder_, pos);
        // Binding is skipped when both positions are negative.
        if (position < 0) {
            return;
        }

        final PopularLinkViewHolder holder = (PopularLinkViewHolder) holder_;
        // The touch listener reads the item's position from the holder.
        holder.setPosition(position);
        holder.applySizes();
        final SelectableQuickLink item = items.get(position);
        holder.itemView.setVisibility(View.VISIBLE);
        // Holders are reused, so the selected state is set from the item on every bind.
        holder.flParent.setSelected(item.selected);
        holder.bindLink(item.link);


        if (TextHelper.isEmpty(item.link.imageUrl)) showLetterIcon(holder, item.link);
        else {
            holder.tvImage.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            // Loads the image centre-cropped to an imageSize square. The callback swaps in the
            // letter icon on error.
            Picasso.with(holder.ivImage.getContext()).load(item.link.imageUrl).resize(imageSize, imageSize).centerCrop().into(holder.ivImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // Fall back to the first letter when the image can't be loaded
                    showLetterIcon(holder, item.link);
                }
            });
        }

        // Sets the tile's name and replaces any click listener left by the holder's previous item.
        bindSelection(holder, item);
    }

    private int getAdapterPositionOr(RecyclerView.ViewHolder holder, int defaultValue) {
        int position = holder.getAdapterPosition();
        return position < 0 ? defaultValue : position;
    }

    private void bindSelection(final PopularLinkViewHolder holder, final SelectableQuickLink item) {
        holder.tvName.setText(item.link.urlName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag lives on the item rather than on the holder, so a selection survives
                // scrolling. setListener must have been called before the first tap.
                item.selected = !item.selected;
                holder.flParent.setSelected(item.selected);

                if (item.selected) {
                    listener.onLinkAdded(item.link);
                } else {
                    listener.onLinkRemoved(item.link);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_quick_link_item, parent, false);

        PopularLinkViewHolder r = new PopularLinkViewHolder(view);
        // Holds the viewType until onBindViewHolder stores the item's position.
        r.setPosition(viewType);
        return r;
    }

    /**
     * Public so that sizes can be reloaded after a settings change. Only tiles bound after the
     * call pick up the new values.
     */
    public static void loadDimensions() {
        itemSize = ScreenHelper.dpToPx(SettingsPreferences.getInstance().getQuickLinkSize());
        textSize = SettingsPreferences.getInstance().getQuickLinkTextSize();
        imageSize = ScreenHelper.dpToPx(textSize);
    }

    private void showLetterIcon(PopularLinkViewHolder holder, PreDefinedQuickLink link) {
        // Cancelling any pending Picasso request stops a late image load from replacing the
        // letter.
        Picasso.with(holder.itemView.getContext()).cancelRequest(holder.ivImage);
        holder.tvImage.setVisibility(View.VISIBLE);
        holder.ivImage.setVisibility(View.GONE);
        // Uses the first character of urlName, or of url when the name is empty, so the chosen
        // string must not be empty. For example, a name of "Maps" shows "M".
        holder.tvImage.setText("" + (TextHelper.isEmpty(link.urlName) ? link.url : link.urlName).charAt(0));
    }

    /**
     * Pairs a link with its mutable selected flag, which starts from defEnabled.
     */
    public class SelectableQuickLink {
        public PreDefinedQuickLink link;
        public boolean selected = false;

        public SelectableQuickLink(PreDefinedQuickLink item) {
            this.link = item;
            this.selected = this.link.defEnabled;
        }
    }

    public class PopularLinkViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivImage)
        public ImageView ivImage;

        @BindView(R.id.tvName)
        public TextView tvName;
        @BindView(R.id.tvImage)
        public TextView tvImage;

        @BindView(R.id.flParent)
        public ViewGroup flParent;

        /**
         * Holds viewType from creation until the first bind stores the item's position. The touch
         * listener reads it.
         */
        public int position;

        public PopularLinkViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivImage.setClickable(false);

            // Returning false leaves the touch unconsumed, so the click listener set in
            // bindSelection still fires.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    touchEnabled = position != 1 && position != 2;

                    return false;
                }
            });
        }

        /**
         * The tile and letter views get the square itemSize, and the image view gets imageSize.
         */
        private void applySizes() {
            flParent.getLayoutParams().width = itemSize;
            flParent.getLayoutParams().height = itemSize;

            tvImage.getLayoutParams().width = itemSize;
            tvImage.getLayoutParams().height = itemSize;
            tvImage.setTextSize(textSize);

            ivImage.getLayoutParams().width = imageSize;
            ivImage.getLayoutParams().height = imageSize;
        }

        public void bindLink(PreDefinedQuickLink link) {

        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

}

/*
 * Holds one tab card in the tabs grid. ButterKnife binds its image, delete, title, favicon,
 * overlay and frame views, and the constructor fixes the card to the size TabGridMetrics reports.
 * Callers then toggle the overlay and the dimmed look through the two setters.
 */
package com.melritix.browser.app.browser.tabs.viewholders;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.browser.tabs.TabGridMetrics;
import com.melritix.browser.app.helper.MiscHelper;

public class TabsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivAlbum)
    public ImageView ivAlbum;

    @BindView(R.id.ivDelete)
    public ImageView ivDelete;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.llTitle)
    public ViewGroup llTitle;

    @BindView(R.id.ivFavicon)
    public ImageView ivFavicon;

    @BindView(R.id.vOverlay)
    public View vOverlay;

    @BindView(R.id.flFrame)
    public View flFrame;


    public TabsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Non-clickable images don't consume taps, so touches on them reach the enclosing item
        // view.
        ivAlbum.setClickable(false);
        ivFavicon.setClickable(false);

        MiscHelper.tintImage(ivDelete, ivDelete.getContext().getResources().getColor(R.color.iconColor));
        
        // The inflated layout params are changed in place, so itemView must already carry params
        // here or getLayoutParams returns null.
        Point sizes = TabGridMetrics.getTabSize();
        itemView.getLayoutParams().width = sizes.x;
        itemView.getLayoutParams().height = sizes.y;
    }

    public boolean isOverlayVisible() {
        return vOverlay.getVisibility() == View.VISIBLE;
    }

    public void setOverlayVisible(boolean visible) {
        if(visible) {
            vOverlay.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden overlay takes no layout space;
            // isOverlayVisible treats anything but VISIBLE as hidden.
            vOverlay.setVisibility(View.GONE);
        }
    }

    public void setDimmed(boolean dimmed) {

        if (dimmed) {
            // At 0.7 the card stays readable but is drawn at 70 percent opacity; false restores
            // full opacity.
            itemView.setAlpha( 0.7f );
        } else {
            itemView.setAlpha( 1f );
        }
    }
}

/*
 * Feeds a popup menu list built from a list of item objects, where each item's type field picks
 * one of five row kinds: text, navigation header, ad block, save traffic and VPN. getView inflates
 * a row through createView only when there is no recycled view, and stores a holder with the row's
 * child views as the view's tag. It then always calls bindView, which casts the tag back to the
 * holder and applies the item's state and callbacks. Items hold only listeners and data, so user
 * actions leave through those listeners rather than through the adapter.
 */
package com.melritix.browser.app.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

    /**
     * Its NavigationListener is queried each time the row is bound and again on each button tap.
     */
    public static class HeaderItem extends MenuItemBase {
        public interface NavigationListener {
            boolean canGoForward();
            void goForward();
            boolean canGoBack();
            void goBack();
            boolean canRefresh();
            void refresh();

            /**
             * getBookmarkState is read as 1 for bookmarked and 2 for not bookmarked; any other
             * value disables the bookmark button.
             */
            void setBookmarked(boolean bookmarked);
            int getBookmarkState();
        }

        public HeaderItem(NavigationListener navigation) {
            super(TYPE_HEADER);
            this.navigation = navigation;
        }

        public NavigationListener navigation;
    }

    /**
     * An iconRes of 0 means no icon, and onClick is called when the row is tapped.
     */
    public static class TextMenuItem extends MenuItemBase {
        public String title;
        public View.OnClickListener onClick;
        public int iconRes;

        /**
         * showArrow controls only the arrow icon in the row, not whether the row itself is shown.
         */
        public TextMenuItem(String title, boolean showArrow, int iconRes, View.OnClickListener onClick) {
            super(TYPE_TEXT);
            this.title = title;
            this.onClick = onClick;
            this.showArrow = showArrow;
            this.iconRes = iconRes;
        }

        public boolean showArrow = false;
    }


    public static class EnableVpnItem extends MenuItemBase {

        /**
         * onEnabledChanged comes from the switch, and onRootClick comes from a tap on the row's
         * root layout.
         */
        public interface EnableVpnListener {
            void onEnabledChanged(boolean enabled);
            void onRootClick();
        }

        public EnableVpnListener listener;

        public EnableVpnItem(EnableVpnListener listener) {
            super(TYPE_ENABLE_VPN);
            this.listener = listener;
        }


    }

    public static class AdBlockItem extends MenuItemBase {

        public interface AdBlockListener {
            void onToggled(boolean enabled);
        }

        public AdBlockListener listener;

        public AdBlockItem(AdBlockListener listener) {
            super(TYPE_AD_BLOCK);
            this.listener = listener;
        }


    }

    public static class SaveTrafficItem extends MenuItemBase {
        
        /**
         * listener is not set by the constructor; it must be assigned before the row is bound,
         * because the switch callback calls it directly.
         */
        public interface SaveTrafficListener {
            void onToggled(boolean enabled);
        }

        protected SaveTrafficItem() {
            super(TYPE_SAVE_TRAFFIC);
        }

        public SaveTrafficListener listener;

        
    }

    /**
     * type must be one of the TYPE_ constants, because it selects both the layout and the holder
     * class.
     */
    public static abstract class MenuItemBase {
        public int type;

        public MenuItemBase(int type) {
            this.type = type;
        }
    }

    /**
     * The list is kept as passed in, so later changes to it show up on the next getView.
     */
    private final List<MenuItemBase> items;
    private final Context context;
    /**
     * These values also serve as view type indexes, so they must stay between 0 and
     * getViewTypeCount() - 1.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_HEADER = 1;

    private static final int TYPE_AD_BLOCK = 2;
    private static final int TYPE_SAVE_TRAFFIC = 3;
    private static final int TYPE_ENABLE_VPN = 4;

    public MenuItemAdapter(Context context, List<MenuItemBase> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every TYPE_ value (0 to 4); adding a row kind needs a new constant below this
        // count.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list hands back a recycled view only for the same view type, so the holder cast in
        // bindView matches the row's layout.
        int type = getItemViewType(position);

        if (convertView == null) {
            convertView = createView(parent, type);
        }

        // Binding runs for new and recycled rows alike, which replaces any state and listeners
        // left over from the item the view showed before.
        return bindView(position, convertView, type);
    }


    public class ViewMenuHolder {
        @BindView(R.id.tvTitle)
        public TextView tv;
        @BindView(R.id.ivArrow)
        public ImageView iv;

        @BindView(R.id.ivIcon)
        public ImageView ivIcon;

        public ViewMenuHolder(View view) {
            // The views are looked up once per inflated row; the holder is then reused through the
            // view's tag.
            ButterKnife.bind(this, view);
        }
    }


    public class ViewEnableVPN{

        @BindView(R.id.enableVpn)
        public SwitchCompat enableVpn;

        @BindView(R.id.clRoot)
        public ConstraintLayout flRoot;

        public ViewEnableVPN(View view) {
            ButterKnife.bind(this, view);
        }
    }


    public class ViewAdBlockHolder{

        @BindView(R.id.enableAdBlock)
        public SwitchCompat enableAdBlock;

        public ViewAdBlockHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHeaderHolder {
        @BindView(R.id.ivLeftArrow)
        public ImageButton ivLeftArrow;
        @BindView(R.id.ivRightArrow)
        public ImageButton ivRightArrow;
        @BindView(R.id.ivAddToBookmarks)
        public ImageButton ivAddToBookmarks;
        @BindView(R.id.ivRefresh)
        public ImageButton ivRefresh;

        public ViewHeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    public class ViewSaveTraffic{
        @BindView(R.id.enableTrafficSave)
        public SwitchCompat enableTrafficSave;

        public ViewSaveTraffic(View view){
            ButterKnife.bind(this, view);
        }
    }

    private View bindView(final int position, View convertView, int type) {
        switch (type) {
            case TYPE_TEXT:
                // The cast relies on every TYPE_TEXT item being a TextMenuItem.
                final TextMenuItem textItem = (TextMenuItem) items.get(position);
                ViewMenuHolder holder = (ViewMenuHolder) convertView.getTag();
                holder.tv.setText(textItem.title);
                // The arrow is shown only when showArrow is true.
                if (!textItem.showArrow)
                    holder.iv.setVisibility(View.GONE);
                else holder.iv.setVisibility(View.VISIBLE);

                if (textItem.iconRes == 0) {
                    // Clearing the drawable keeps a recycled row from showing the previous item's
                    // icon.
                    holder.ivIcon.setImageDrawable(null);
                } else {
                    holder.ivIcon.setImageResource(textItem.iconRes);
                }
                // A fresh listener on each bind replaces the one captured for the row's previous
                // item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textItem.onClick.onClick(v);
                    }
                });
                break;
            case TYPE_HEADER:
                final HeaderItem headerItem = (HeaderItem) items.get(position);
                final ViewHeaderHolder viewHolder = (ViewHeaderHolder) convertView.getTag();

                // 1: bookmarked, 2: not bookmarked, anything else: bookmarking not available
                if (headerItem.navigation.getBookmarkState() == 1) {
                    // State 1 shows the filled icon; state 2 shows the outline icon; any other
                    // state shows the outline icon but stays unclickable.
                    viewHolder.ivAddToBookmarks.setClickable(true);
                    viewHolder.ivAddToBookmarks.setImageResource(R.drawable.ic_bookmark_black_24dp);
                } else if (headerItem.navigation.getBookmarkState() == 2) {
                    viewHolder.ivAddToBookmarks.setClickable(true);
                    viewHolder.ivAddToBookmarks.setImageResource(R.drawable.ic_bookmark_border_black_24dp);
                } else {
                    viewHolder.ivAddToBookmarks.setClickable(false);
                    viewHolder.ivAddToBookmarks.setImageResource(R.drawable.ic_bookmark_border_black_24dp);
                }

                // Available actions get alpha 0.54 and unavailable ones 0.25.
                if (headerItem.navigation.canGoBack()) {
                    viewHolder.ivLeftArrow.setClickable(true);
                    viewHolder.ivLeftArrow.setAlpha(0.54f);
                } else {
                    viewHolder.ivLeftArrow.setClickable(false);
                    viewHolder.ivLeftArrow.setAlpha(0.25f);
                }

                if (headerItem.navigation.canGoForward()) {
                    viewHolder.ivRightArrow.setClickable(true);
                    viewHolder.ivRightArrow.setAlpha(0.54f);
                } else {
                    viewHolder.ivRightArrow.setClickable(false);
                    viewHolder.ivRightArrow.setAlpha(0.25f);
                }

                if (headerItem.navigation.canRefresh()) {
                    viewHolder.ivRefresh.setClickable(true);
                    viewHolder.ivRefresh.setAlpha(0.54f);
                } else {
                    viewHolder.ivRefresh.setClickable(false);
                    viewHolder.ivRefresh.setAlpha(0.25f);
                }

                // Setting a click listener makes a view clickable again, so each listener checks
                // that its action is available, as the bookmark button's does.
                viewHolder.ivLeftArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check runs again at tap time, because the history may have changed
                        // since the row was bound.
                        if (headerItem.navigation.canGoBack()) headerItem.navigation.goBack();
                    }
                });

                viewHolder.ivRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (headerItem.navigation.canGoForward()) headerItem.navigation.goForward();
                    }
                });

                viewHolder.ivAddToBookmarks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This flips the state and swaps the icon directly without rebinding: for
                        // example, state 2 leads to setBookmarked(true) and the filled icon, and
                        // state 1 leads to setBookmarked(false) and the outline icon.
                        if (headerItem.navigation.getBookmarkState() == 2) {
                            headerItem.navigation.setBookmarked(true);
                            viewHolder.ivAddToBookmarks.setImageResource(R.drawable.ic_bookmark_black_24dp    );
                        } else if (headerItem.navigation.getBookmarkState() == 1) {
                            headerItem.navigation.setBookmarked(false);
                            viewHolder.ivAddToBookmarks.setImageResource(R.drawable.ic_bookmark_border_black_24dp);
                        }
                    }
                });

                viewHolder.ivRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the arrows, refresh is checked again at tap time.
                        if (headerItem.navigation.canRefresh()) headerItem.navigation.refresh();
                    }
                });
                break;

            case TYPE_AD_BLOCK:
                final AdBlockItem adBlockItem = (AdBlockItem) items.get(position);
                ViewAdBlockHolder adBlockHolder = (ViewAdBlockHolder) convertView.getTag();
                // Only the listener is replaced here; the switch's checked state comes from
                // createView.
                adBlockHolder.enableAdBlock.setOnCheckedChangeListener((buttonView, isChecked) -> adBlockItem.listener.onToggled(isChecked));
                break;

            case TYPE_SAVE_TRAFFIC:
                final SaveTrafficItem saveTrafficItem = (SaveTrafficItem) items.get(position);
                ViewSaveTraffic viewSaveTraffic = (ViewSaveTraffic) convertView.getTag();
                // A toggle calls the item's listener, which must already be assigned.
                viewSaveTraffic.enableTrafficSave.setOnCheckedChangeListener((buttonView, isChecked) -> saveTrafficItem.listener.onToggled(isChecked));
                break;
            case TYPE_ENABLE_VPN:
                final EnableVpnItem enableVpnItem = (EnableVpnItem) items.get(position);
                ViewEnableVPN vpnHolder = (ViewEnableVPN) convertView.getTag();
                // The listener left from an earlier bind is dropped before the checked state is
                // applied, so applying it sends no request; this item's listener is attached after.
                vpnHolder.enableVpn.setOnCheckedChangeListener(null);
                // The switch reflects whether a VPN connection is active at bind time, not a
                // stored preference.
                vpnHolder.enableVpn.setChecked(VpnStatus.isVPNActive());
                vpnHolder.enableVpn.setOnCheckedChangeListener((buttonView, isChecked) -> enableVpnItem.listener.onEnabledChanged(isChecked));
                // The whole row is clickable separately from the switch, and its taps go to
                // onRootClick.
                vpnHolder.flRoot.setOnClickListener(view -> {enableVpnItem.listener.onRootClick();});
                break;
        }

        return convertView;
    }

    /**
     * Inflates the layout for the row kind and stores a matching holder as its tag; bindView
     * relies on this pairing.
     */
    private View createView(ViewGroup parent, int type) {
        final View result;

        switch (type) {

            case TYPE_TEXT:
                // Passing the parent with attachToRoot false gives the row the parent's layout
                // params, while the list still adds the view itself.
                result = LayoutInflater.from(context).inflate(R.layout.popup_menu_item, parent, false);
                result.setTag(new ViewMenuHolder(result));
                break;
            case TYPE_HEADER:
                result = LayoutInflater.from(context).inflate(R.layout.popup_header_item, parent, false);
                result.setTag(new ViewHeaderHolder(result));
                break;

            case TYPE_AD_BLOCK:
                result = LayoutInflater.from(context).inflate(R.layout.item_ad_block, parent, false);
                ViewAdBlockHolder holder  = new ViewAdBlockHolder(result);
                // The current user's ad-block setting is applied before any listener is attached,
                // so this initial state triggers no onToggled.
                holder.enableAdBlock.setChecked(App.getCurrentUser().isAdBlockEnabled());
                result.setTag(holder);
                break;

            case TYPE_SAVE_TRAFFIC:
                result = LayoutInflater.from(context).inflate(R.layout.item_save_traffic, parent, false);
                result.setTag(new ViewSaveTraffic(result));
                break;
            case TYPE_ENABLE_VPN:
                result = LayoutInflater.from(context).inflate(R.layout.item_enable_vpn, parent, false);
                result.setTag(new ViewEnableVPN(result));
                break;

            default:
                // An unknown type yields a null row view, and bindView matches no case for it.
                result = null;
                break;
        }
        return result;
    }
}

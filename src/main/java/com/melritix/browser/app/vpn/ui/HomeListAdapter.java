/*
 * Shows VPN servers in a RecyclerView using one of two row layouts, chosen for the whole list by
 * the activityName given at construction. The layout id doubles as the view type, so
 * getItemViewType, onCreateViewHolder and onBindViewHolder agree on which holder class a row uses.
 * Binding fills in the flag, names and IP, tints the row for the current selection or for type 1
 * servers, and routes taps to the optional listener. Country names are read from CountryNames
 * once, when the adapter is built.
 */
package com.melritix.browser.app.vpn.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.servers.model.VpnServer;
import com.melritix.browser.app.servers.util.CountryNames;
import com.melritix.browser.app.servers.util.QualityIcons;

import java.util.List;
import java.util.Map;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as passed, so the rows reflect whatever the list holds when they are bound, and callers
     * that change it must notify the adapter.
     */
    private final List<VpnServer> items;
    private final Context context;
    private final Map<String, String> countryNames;
    private final String activityName;
    private final OnServerClickListener listener;

    public HomeListAdapter(Context context, List<VpnServer> items, String activityName, OnServerClickListener listener) {
        this.items = items;
        this.context = context;
        this.countryNames = CountryNames.getAll();
        this.listener = listener;
        this.activityName = activityName;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. Only the exact string VpnMainActivity selects the
        // home row, and a null activityName throws here.
        if (activityName.equals("VpnMainActivity")) return R.layout.home_vpn_row;
        else  return R.layout.vpn_row;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VpnServer server = items.get(position);
        final int itemViewType = getItemViewType(position);
        // A recycled row may still carry another server's highlight.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);

        if (itemViewType == R.layout.vpn_row) {
            String flagName = server.getCountryCode().toLowerCase();
            // DE becomes de, while DO becomes do and is renamed dom because do is a Java keyword
            // and cannot name a drawable. An unknown code makes getIdentifier return 0, which
            // leaves the flag empty.
            flagName = flagName.equals("do") ? "dom" : flagName;
            ListServersHolder h = (ListServersHolder) holder;
            h.imageFlag.setImageResource(context.getResources()
                    .getIdentifier(flagName, "drawable", context.getPackageName()));
            h.textHostName.setText(server.getHostName());
            h.textIP.setText(server.getIp());
            h.textCity.setText(server.getCity());
            // Prefers the name from the country table and falls back to the server's own name when
            // the code is not in it.
            String country =  countryNames.get(server.getCountryCode()) != null ? countryNames.get(server.getCountryCode()) : server.getCountryName();
            h.textCountry.setText(country);
            // QualityIcons turns the quality value into a drawable name, which is then resolved by
            // name like the flag.
            h.imageConnect.setImageResource(context.getResources().getIdentifier(QualityIcons.getIconName(server.getQuality()), "drawable", context.getPackageName()));

            final VpnServer activeServer = VpnSelection.currentServer;
            // Servers are matched to the current selection by host name, not by object identity.
            if (activeServer != null && activeServer.getHostName().equals(server.getHostName())) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.activeServer));
            }
            // Set after the selection tint, so a type 1 server shows the additionalServer colour
            // even when it is the active one.
            if (server.getServerType() == 1) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.additionalServer));
            }
            // Set on every bind so that a recycled row reports the server it now shows.
            holder.itemView.setOnClickListener((view) -> onListServerClick(server, view));
        } else {
            String flagName = server.getCountryCode().toLowerCase();
            flagName = flagName.equals("do") ? "dom" : flagName;
            HomeServersHolder h = (HomeServersHolder) holder;
            h.imageFlag.setImageResource(context.getResources()
                    .getIdentifier(flagName, "drawable", context.getPackageName()));
            h.textHostName.setText(server.getHostName());
            h.textIP.setText(server.getIp());
            String country =  countryNames.get(server.getCountryCode()) != null ? countryNames.get(server.getCountryCode()) : server.getCountryName();
            // The home row has no country field, so its city view shows the country name.
            h.textCity.setText(country);

            final VpnServer activeServer = VpnSelection.currentServer;
            if (activeServer != null && activeServer.getHostName().equals(server.getHostName())) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.activeServer));
            }
            if (server.getServerType() == 1) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.additionalServer));
            }
            holder.itemView.setOnClickListener((view) -> onHomeServerClick(server, view));
        }
    }

    /**
     * Taps are ignored when no listener was given, and the view argument is not used.
     */
    private void onListServerClick( VpnServer server, View view) {
        if (listener != null) {
            listener.onServerClick(server);
        }
    }

    private void onHomeServerClick( VpnServer server, View view) {
        if (listener != null) {
            listener.onServerClick(server);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type is the layout id from getItemViewType, so any value other than home_vpn_row
        // gets the full list row.
        if (viewType == R.layout.home_vpn_row) {
            return new HomeServersHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_vpn_row, parent, false));
        } else {
            return new ListServersHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vpn_row, parent, false));
        }
    }

    public interface OnServerClickListener {
        void onServerClick(VpnServer server);
    }

    /**
     * Holds the six views of vpn_row, looked up once in the constructor so that binding a row
     * needs no further lookups.
     */
    public static class ListServersHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageFlag)
        protected ImageView imageFlag;

        @BindView(R.id.textHostName)
        protected TextView textHostName;

        @BindView(R.id.textIP)
        protected TextView textIP;

        @BindView(R.id.textCity)
        protected TextView textCity;

        @BindView(R.id.imageConnect)
        protected ImageView imageConnect;

        @BindView(R.id.textCountry)
        protected TextView textCountry;

        public ListServersHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the four views of home_vpn_row, bound the same way.
     */
    public static class HomeServersHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageFlag)
        protected ImageView imageFlag;

        @BindView(R.id.textHostName)
        protected TextView textHostName;

        @BindView(R.id.textIP)
        protected TextView textIP;

        @BindView(R.id.textCity)
        protected TextView textCity;

        public HomeServersHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

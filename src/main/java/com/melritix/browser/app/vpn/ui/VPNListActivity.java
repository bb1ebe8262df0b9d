/*
 * Lists the VPN servers of the country named in the intent, titles the toolbar with that country,
 * and lets both the up arrow and homeBtnChooseCountry close the screen. The rows come from the
 * catalog that VpnBaseActivity opens, and the adapter hands a tapped row's server to
 * onServerClick.
 */
package com.melritix.browser.app.vpn.ui;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritix.browser.app.purchase.PurchaseLauncher;
import com.melritix.browser.app.servers.model.VpnServer;
import com.mobile.web.browser.R;

/**
 * The servers of one country (the "country" extra, a VpnServer.getCountry() value). Tapping one
 * connects to it, if the user has bought anything; otherwise the subscription screen opens.
 */
public class VPNListActivity extends VpnBaseActivity {

    @BindView(R.id.homeBtnChooseCountry)
    Button homeBtnChooseCountry;

    private HomeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run first, because the base class sets serverCatalog here and the adapter
        // below reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_list);
        ButterKnife.bind(this);

        String country = getIntent().getStringExtra("country");
        Toolbar toolbar = findViewById(R.id.toolbarr);
        toolbar.setTitle(country);
        setupToolbar(toolbar);
        // The action bar exists only after setupToolbar has installed the toolbar, so the check
        // keeps a missing bar from throwing.
        if (getToolbarActionBar() != null) {
            getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView list = findViewById(R.id.serverList);
        adapter = new HomeListAdapter(this, serverCatalog.getServers(country), "VPNListActivity",
                this::onServerClick);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        homeBtnChooseCountry.setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row each time the screen comes back, for example after the info screen
        // that a connection opens.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean allowsBackNavigation() {
        return true;
    }

    private void onServerClick(VpnServer server) {
        if (!PurchaseLauncher.hasAnyPurchase()) {
            PurchaseLauncher.openSubscriptionScreen(this);
            return;
        }
        // Both flags are on, so this logs the connectToServer event and then opens
        // VPNInfoActivity.
        connectToServer(server, true, true);
    }
}

package com.melritix.browser.app.vpn.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.flurry.android.FlurryAgent;
import com.melritix.browser.app.servers.ServerCatalog;
import com.melritix.browser.app.servers.model.VpnServer;
import com.melritix.browser.app.servers.util.RandomCountryPicker;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;
import java.util.Random;

/**
 * Shared ground of the VPN screens: the server catalog, the connection (through the VPN service),
 * analytics and the toolbar.
 */
public abstract class VpnBaseActivity extends AppCompatActivity {

    protected ServerCatalog serverCatalog;

    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverCatalog = ServerCatalog.getInstance(this);
    }

    protected void trackClick(String name) {
        FlurryAgent.logEvent(name);
    }

    /**
     * A random server of a random country (RandomCountryPicker remembers which), or null when
     * there is none.
     */
    protected VpnServer pickRandomServer() {
        List<VpnServer> servers = RandomCountryPicker.pickCountry(serverCatalog.getServers());
        return servers.isEmpty() ? null : servers.get(random.nextInt(servers.size()));
    }

    /**
     * Connects to the server, replacing any other connection.
     *
     * @param track    log the connection as an analytics event
     * @param openInfo open the connection's info screen afterwards
     */
    protected void connectToServer(VpnServer server, boolean track, boolean openInfo) {
        if (track) {
            trackClick("connectToServer");
        }
        VpnStatus.startVPN(server.getHostName(), server.getIp());
        VpnSelection.currentServer = server;
        if (openInfo) {
            startActivity(new Intent(this, VPNInfoActivity.class));
        }
    }

    protected void disconnect() {
        VpnStatus.stopVPN();
        VpnSelection.currentServer = null;
    }

    /** Whether the toolbar's up arrow goes back. */
    protected boolean allowsBackNavigation() {
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (allowsBackNavigation()) {
            onBackPressed();
            return true;
        }
        return super.onSupportNavigateUp();
    }

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected ActionBar getToolbarActionBar() {
        return getSupportActionBar();
    }
}

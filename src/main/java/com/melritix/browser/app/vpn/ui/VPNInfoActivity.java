/*
 * Shows the current VPN session and refreshes it once a second while the screen is in the
 * foreground: onResume starts a self-reposting ticker and onPause removes it. Each tick,
 * showStatus reads VpnStatus for the state, byte totals and connect time. It derives the speed
 * from the change in total bytes since the previous tick, kept in lastBytes. The server is taken
 * from VpnSelection once at creation. The connect button either disconnects or reconnects to that
 * server after a purchase check.
 */
package com.melritix.browser.app.vpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritix.browser.app.purchase.PurchaseLauncher;
import com.melritix.browser.app.servers.model.VpnServer;
import com.mobile.web.browser.R;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Locale;

/**
 * The connection: its status, traffic in and out, session time and speed, refreshed every second,
 * and a button that disconnects it (or connects again to the same server).
 */
public class VPNInfoActivity extends VpnBaseActivity {

    @BindView(R.id.serverConnect)
    Button serverConnect;
    @BindView(R.id.serverStatus)
    TextView lastLog;
    @BindView(R.id.serverTrafficInTotally)
    TextView trafficInTotally;
    @BindView(R.id.serverTrafficOutTotally)
    TextView trafficOutTotally;
    @BindView(R.id.toolbarr)
    Toolbar toolbar;
    @BindView(R.id.homeBtnChooseCountry)
    Button homeBtnChooseCountry;
    @BindView(R.id.sessionTxtView)
    TextView sessionTxtView;
    @BindView(R.id.netSpeedTxtView)
    TextView netSpeedTxtView;
    @BindView(R.id.parentLayout)
    ConstraintLayout parentLayout;

    /**
     * Bound to the main looper, so the ticker runs on the UI thread and may update the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showStatus();
            // Reposts itself, so the loop continues until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /** The server this screen is about: the one connected when it opened. */
    private VpnServer server;
    /**
     * -1 marks "no previous sample", so the first tick after a reset shows a speed of 0.
     */
    private long lastBytes = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_info);
        ButterKnife.bind(this);
        // Read once, so a later change to VpnSelection.currentServer does not change which server
        // this screen reconnects to.
        server = VpnSelection.currentServer;

        setupToolbar(toolbar);
        if (getToolbarActionBar() != null) {
            getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        }

        serverConnect.setOnClickListener(view -> onConnectClick());
        homeBtnChooseCountry.setOnClickListener(view -> {
            // CLEAR_TOP with SINGLE_TOP reuses an existing VpnMainActivity in the task and removes
            // the screens above it instead of stacking a new one.
            startActivity(new Intent(this, VpnMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset so that the traffic moved while paused is not shown as one second's speed.
        lastBytes = -1;
        handler.post(ticker);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, so no tick updates views once the screen is paused.
        handler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    protected boolean allowsBackNavigation() {
        return true;
    }

    private void onConnectClick() {
        // Active disconnects; inactive with a server connects after the purchase check; inactive
        // with no server only refreshes the display.
        if (VpnStatus.isVPNActive()) {
            disconnect();
        } else if (server != null) {
            if (!PurchaseLauncher.hasAnyPurchase()) {
                PurchaseLauncher.openSubscriptionScreen(this);
                // Leaves without refreshing, because nothing changed.
                return;
            }
            connectToServer(server, true, false);
        }
        lastBytes = -1;
        showStatus();
    }

    private void showStatus() {
        boolean active = VpnStatus.isVPNActive();
        lastLog.setText(VpnStatus.getLastState() + ": " + VpnStatus.getLastMessage());
        serverConnect.setText(active ? R.string.vpn_disconnect : R.string.vpn_connect);
        // Kept clickable only while connected or while there is a server to reconnect to.
        serverConnect.setEnabled(active || server != null);
        long in = VpnStatus.getBytesIn();
        long out = VpnStatus.getBytesOut();
        trafficInTotally.setText(getString(R.string.vpn_traffic_in, Formatter.formatShortFileSize(this, in)));
        trafficOutTotally.setText(getString(R.string.vpn_traffic_out, Formatter.formatShortFileSize(this, out)));

        // For example, 3725 seconds since connecting is shown as 01:02:05.
        long seconds = active ? (SystemClock.elapsedRealtime() - VpnStatus.getConnectedSince()) / 1000 : 0;
        sessionTxtView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));

        // Bytes moved since the previous tick, one second ago.
        long perSecond = active && lastBytes >= 0 ? Math.max(0, in + out - lastBytes) : 0;
        lastBytes = in + out;
        netSpeedTxtView.setText(getString(R.string.vpn_speed, Formatter.formatShortFileSize(this, perSecond)));
    }
}

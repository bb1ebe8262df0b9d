package com.melritix.browser.app.vpn.ui;

import com.melritix.browser.app.servers.model.VpnServer;

/**
 * The VPN server the app is connected to, or null: set by VpnBaseActivity.connectToServer, cleared
 * by VpnBaseActivity.disconnect.
 */
public class VpnSelection {

    public static VpnServer currentServer;
}

// Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus (with the part of its OpenVPN service
// that starts and stops a tunnel), which no registry serves. There is no tunnel here: this plain
// stand-in records whether a connection is up (to what, since when) and the traffic totals reported
// to it.
package de.blinkt.openvpn.core;

import android.os.SystemClock;

public class VpnStatus {

    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_NOTCONNECTED
    }

    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static long connectedSince;
    private static long bytesIn;
    private static long bytesOut;

    /** True while a tunnel is up. */
    public static synchronized boolean isVPNActive() {
        return lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    /** Starts a tunnel to the host (replacing any other): state CONNECTED, traffic totals 0. */
    public static synchronized void startVPN(String host, String ip) {
        lastLevel = ConnectionStatus.LEVEL_CONNECTED;
        lastState = "CONNECTED";
        lastMessage = host + " (" + ip + ")";
        connectedSince = SystemClock.elapsedRealtime();
        bytesIn = 0;
        bytesOut = 0;
    }

    /** Stops the tunnel: state NOPROCESS. */
    public static synchronized void stopVPN() {
        lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
        lastState = "NOPROCESS";
        lastMessage = "Disconnected";
        connectedSince = 0;
    }

    /** Records the running tunnel's traffic totals so far, in bytes. */
    public static synchronized void updateByteCount(long in, long out) {
        bytesIn = in;
        bytesOut = out;
    }

    /** The state name, e.g. "CONNECTED" or "NOPROCESS". */
    public static synchronized String getLastState() {
        return lastState;
    }

    /** What the state is about: the server while connected, "Disconnected" after a stop. */
    public static synchronized String getLastMessage() {
        return lastMessage;
    }

    /** When the running tunnel came up (SystemClock.elapsedRealtime()), or 0. */
    public static synchronized long getConnectedSince() {
        return connectedSince;
    }

    public static synchronized long getBytesIn() {
        return bytesIn;
    }

    public static synchronized long getBytesOut() {
        return bytesOut;
    }
}

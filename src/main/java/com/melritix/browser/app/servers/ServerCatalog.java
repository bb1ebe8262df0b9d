/*
 * Loads the bundled VPN server list from assets once per process and serves it from memory.
 * getInstance keeps a single catalog bound to the application context. getServers reads and parses
 * the CSV lazily on first use and caches an unmodifiable list, and the country overload filters
 * that cached list.
 */
package com.melritix.browser.app.servers;

import android.content.Context;

import com.melritix.browser.app.servers.model.VpnServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The VPN servers shipped with the app, read once from the asset vpn_servers.csv
 * (hostName,ip,city,countryCode,countryName,quality,serverType after a header line).
 */
public class ServerCatalog {

    private static final String FILE = "vpn_servers.csv";

    private static ServerCatalog instance;

    private final Context context;
    private List<VpnServer> servers;

    private ServerCatalog(Context context) {
        // Keeps the application context, so the singleton does not hold an Activity passed to
        // getInstance.
        this.context = context.getApplicationContext();
    }

    public static synchronized ServerCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new ServerCatalog(context);
        }
        return instance;
    }

    /** All servers, in file order; the first call reads the file. */
    public synchronized List<VpnServer> getServers() {
        if (servers == null) {
            // If read() throws, servers stays null and the next call tries the file again.
            servers = Collections.unmodifiableList(read());
        }
        return servers;
    }

    /** The servers listed under the country (VpnServer.getCountry()). */
    public List<VpnServer> getServers(String country) {
        List<VpnServer> result = new ArrayList<>();
        for (VpnServer server : getServers()) {
            if (server.getCountry().equals(country)) {
                result.add(server);
            }
        }
        return result;
    }

    private List<VpnServer> read() {
        List<VpnServer> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(FILE), StandardCharsets.UTF_8))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // Each line needs at least seven comma-separated fields with no comma inside a
                // value; fewer throw ArrayIndexOutOfBoundsException and non-numeric fields 5 or 6
                // throw NumberFormatException. For example, h,i,c,cc,cn,3,1 yields quality 3 and
                // serverType 1.
                String[] f = line.split(",");
                list.add(new VpnServer(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim(),
                        Integer.parseInt(f[5].trim()), Integer.parseInt(f[6].trim())));
            }
        } catch (IOException e) {
            // Wraps a missing asset or read error as unchecked, so it reaches getServers callers
            // without a throws clause.
            throw new UncheckedIOException(e);
        }
        return list;
    }
}

package com.melritix.browser.app.servers.util;

import com.melritix.browser.app.servers.model.VpnServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Picks a country at random among those of a server list, and remembers the name of the last one
 * picked.
 */
public class RandomCountryPicker {

    private static final Random random = new Random();

    private static String selectedCountryName = "";

    /** The servers of a randomly picked country; empty when the list is. */
    public static List<VpnServer> pickCountry(List<VpnServer> servers) {
        List<String> countries = new ArrayList<>();
        for (VpnServer server : servers) {
            if (!countries.contains(server.getCountry())) {
                countries.add(server.getCountry());
            }
        }
        List<VpnServer> picked = new ArrayList<>();
        if (countries.isEmpty()) {
            return picked;
        }
        String country = countries.get(random.nextInt(countries.size()));
        for (VpnServer server : servers) {
            if (server.getCountry().equals(country)) {
                picked.add(server);
            }
        }
        Map<String, String> names = CountryNames.getAll();
        String code = picked.get(0).getCountryCode();
        selectedCountryName = names.get(code) != null ? names.get(code) : country;
        return picked;
    }

    public static String getSelectedCountryName() {
        return selectedCountryName;
    }
}

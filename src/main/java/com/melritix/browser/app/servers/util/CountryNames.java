package com.melritix.browser.app.servers.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Display names of the countries, in the device language, by ISO 3166 code (upper case).
 */
public class CountryNames {

    public static Map<String, String> getAll() {
        Map<String, String> names = new HashMap<>();
        for (String code : Locale.getISOCountries()) {
            names.put(code, new Locale("", code).getDisplayCountry());
        }
        return names;
    }
}

package com.melritix.browser.app.servers.model;

/**
 * One VPN server of the catalog. The host name is its identity.
 */
public class VpnServer {

    private final String hostName;
    private final String ip;
    private final String city;
    private final String countryCode;
    private final String countryName;
    private final int quality;
    private final int serverType;

    /**
     * @param quality    3 good, 2 fair, 1 poor
     * @param serverType 0 a regular server, 1 an additional one
     */
    public VpnServer(String hostName, String ip, String city, String countryCode, String countryName,
                     int quality, int serverType) {
        this.hostName = hostName;
        this.ip = ip;
        this.city = city;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.quality = quality;
        this.serverType = serverType;
    }

    public String getHostName() {
        return hostName;
    }

    public String getIp() {
        return ip;
    }

    public String getCity() {
        return city;
    }

    /** ISO 3166 code, upper case, e.g. "US". */
    public String getCountryCode() {
        return countryCode;
    }

    /** The country's name as the catalog writes it. */
    public String getCountryName() {
        return countryName;
    }

    /** The country the server is listed under: the catalog's country name. */
    public String getCountry() {
        return countryName;
    }

    public int getQuality() {
        return quality;
    }

    public int getServerType() {
        return serverType;
    }
}

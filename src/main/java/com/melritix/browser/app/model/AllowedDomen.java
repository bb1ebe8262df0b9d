package com.melritix.browser.app.model;

/**
 * A site's answer to a location permission request. AllowedDomenDao stores it keyed by domen.
 */
public class AllowedDomen {

    private String domen;
    private boolean allowed;

    public AllowedDomen() {

    }

    /**
     * AllowedDomenDao.readEntity passes columns in this order.
     */
    public AllowedDomen(String domen, boolean allowed) {
        this.domen = domen;
        this.allowed = allowed;
    }

    public String getDomen() {
        return domen;
    }

    public void setDomen(String domen) {
        this.domen = domen;
    }

    public boolean getAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}

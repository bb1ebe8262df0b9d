package com.melritix.browser.app.model;

/**
 * A domain the user chose to trust. TrustedDomainsDao stores it keyed by domain.
 */
public class TrustedDomains {

    private String domain;

    public TrustedDomains() {

    }

    public TrustedDomains(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}

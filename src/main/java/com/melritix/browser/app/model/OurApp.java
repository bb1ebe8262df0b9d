/*
 * Plain holder of four public fields with only a no-argument constructor.
 */
package com.melritix.browser.app.model;

public class OurApp {

    public String packageName;
    public String appIconUrl;
    public String offerName;
    public int offerId;

    public OurApp() {

    }

}

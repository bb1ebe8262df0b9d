/*
 * Keeps the user's purchase flags, trial flag and ad-block switch in memory and mirrors them to
 * the private "user" SharedPreferences file. load() overwrites every field from stored values,
 * falling back to defaults for keys never written, and save() writes all seven flags at once. A
 * setter call without a later save() is therefore lost when the process ends or when load() runs
 * again.
 */
package com.melritix.browser.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.melritix.browser.app.App;

/**
 * The local purchase state and a few per-user flags. load() reads them from the "user"
 * SharedPreferences and save() writes them back; the setters change only this object.
 */
public class User {

    private static final String PREFS_NAME = "user";

    private boolean basicBuy;
    private boolean startBuy;
    private boolean superBuy;
    private boolean offerBuy;
    private boolean superTrialBuy;
    private boolean trialShowed;
    /**
     * Starts true so a User built without load() already has ad blocking on, matching load()'s
     * default.
     */
    private boolean adBlockEnabled = true;

    /**
     * Looked up on each call through the app-wide context, so App.getContext() must be ready
     * before load or save runs.
     */
    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void load() {
        SharedPreferences prefs = prefs();
        // A key never saved reads as false, so on a fresh install every purchase flag is false.
        basicBuy = prefs.getBoolean("basic_buy", false);
        startBuy = prefs.getBoolean("start_buy", false);
        superBuy = prefs.getBoolean("super_buy", false);
        offerBuy = prefs.getBoolean("offer_buy", false);
        superTrialBuy = prefs.getBoolean("super_trial_buy", false);
        trialShowed = prefs.getBoolean("trial_showed", false);
        adBlockEnabled = prefs.getBoolean("ad_block_enabled", true);
    }

    public void save() {
        // apply() updates memory at once and writes to disk in the background, so save() does not
        // block and reports no failure.
        prefs().edit()
                .putBoolean("basic_buy", basicBuy)
                .putBoolean("start_buy", startBuy)
                .putBoolean("super_buy", superBuy)
                .putBoolean("offer_buy", offerBuy)
                .putBoolean("super_trial_buy", superTrialBuy)
                .putBoolean("trial_showed", trialShowed)
                .putBoolean("ad_block_enabled", adBlockEnabled)
                .apply();
    }

    /** Monthly subscription. */
    public boolean isBasicBuy() {
        return basicBuy;
    }

    public void setBasicBuy(boolean basicBuy) {
        this.basicBuy = basicBuy;
    }

    /** Weekly subscription. */
    public boolean isStartBuy() {
        return startBuy;
    }

    public void setStartBuy(boolean startBuy) {
        this.startBuy = startBuy;
    }

    /** Yearly subscription. */
    public boolean isSuperBuy() {
        return superBuy;
    }

    public void setSuperBuy(boolean superBuy) {
        this.superBuy = superBuy;
    }

    public boolean isOfferBuy() {
        return offerBuy;
    }

    public void setOfferBuy(boolean offerBuy) {
        this.offerBuy = offerBuy;
    }

    public boolean isSuperTrialBuy() {
        return superTrialBuy;
    }

    public void setSuperTrialBuy(boolean superTrialBuy) {
        this.superTrialBuy = superTrialBuy;
    }

    public boolean isTrialShowed() {
        return trialShowed;
    }

    public void setTrialShowed(boolean trialShowed) {
        this.trialShowed = trialShowed;
    }

    /** On until the user turns the menu's ad-block switch off. */
    public boolean isAdBlockEnabled() {
        return adBlockEnabled;
    }

    /** Persisted with the other flags; call App.saveUser() after changing it. */
    public void setAdBlockEnabled(boolean adBlockEnabled) {
        this.adBlockEnabled = adBlockEnabled;
    }
}

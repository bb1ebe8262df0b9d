package com.melritix.browser.app.model;

/**
 * One row of the theme list: the id stored as the app theme index (0 to 4), its name as a string
 * resource and its preview background as a drawable or color resource.
 */
public class Theme {

    private final int id;
    private final int text;
    private final int color;

    public Theme(int id, int text, int color) {
        this.id = id;
        this.text = text;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public int getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}

/*
 * Holds the data for one settings row; it can be created only through the three factories, since
 * the constructor is private.
 */
package com.melritix.browser.app.settings;

import android.view.View;
import android.widget.CompoundButton;

public class SettingItem {
    public String title;
    public String summary;
    public int type; //0-toggle, 1-select, 2-header
    public boolean checked;
    public boolean enabled;
    public CompoundButton.OnCheckedChangeListener onCheckedChange;
    public View.OnClickListener onClick;

    private SettingItem() {
    }

    /**
     * Stores needPurchase in enabled, as createSelect does; checked and the listeners are set
     * afterwards by the caller.
     */
    public static SettingItem createToggle(String title, String summary, boolean needPurchase) {
        SettingItem item = new SettingItem();
        item.type = 0;
        item.title = title;
        item.summary = summary;
        item.enabled = needPurchase;
        return item;
    }

    public static SettingItem createSelect(String title, String summary, boolean needPurchase) {
        SettingItem item = new SettingItem();
        item.type = 1;
        item.title = title;
        item.summary = summary;
        item.enabled = needPurchase;
        return item;
    }

    /**
     * Headers leave enabled and checked false and both listeners null.
     */
    public static SettingItem createHeader(String title) {
        SettingItem item = new SettingItem();
        item.type = 2;
        item.title = title;
        return item;
    }
}

/*
 * Builds the long-press menu for a web page from a WebView hit-test result and handles clicks on
 * its items. populateContextMenu picks the items by hit type. It attaches to each item an Intent
 * that carries the hit's extra and, for an inline data image, the decoded bytes and the extension.
 * One shared click listener reads those extras back and matches the item by its title. It then
 * forwards the action to the WebContextMenuListener given through setListener, or copies the text
 * to the clipboard itself.
 */
package com.melritix.browser.app.browser.contextmenu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;

public class WebContextMenuBuilder {
    /**
     * These titles are resolved once, when the class is initialised, so App.getContext() must
     * already return a context before the class is first used. They are also the keys the click
     * listener compares item titles against, so each item has to be added with exactly one of
     * these strings.
     */
    public final static String openNewTabTitle = App.getContext().getResources().getString(R.string.open_new_tab_menu);
    public final static String copyLinkTitle = App.getContext().getResources().getString(R.string.copy_link);
    public final static String copyTitle = App.getContext().getResources().getString(R.string.copy);
    public final static String shareLinkTitle = App.getContext().getResources().getString(R.string.share_link);
    public final static String sendEmailTitle = App.getContext().getResources().getString(R.string.send_email);
    public final static String phoneCallTitle = App.getContext().getResources().getString(R.string.phone_make_call);
    public final static String phoneSmsTitle = App.getContext().getResources().getString(R.string.phone_sms);
    public final static String addContactTitle = App.getContext().getResources().getString(R.string.add_contact);
    public final static String saveImageTitle = App.getContext().getResources().getString(R.string.save_image);
    public final static String viewImageTitle = App.getContext().getResources().getString(R.string.view_image);

    /**
     * Supplies the source tab id for new-tab requests and the context used to reach the clipboard
     * service.
     */
    private BrowserWebView host;
    /**
     * Receives every action except copying. It is used without a null check, so setListener must
     * run before the first item is clicked.
     */
    private WebContextMenuListener listener;

    public WebContextMenuBuilder(BrowserWebView host) {
        this.host = host;
    }

    public void setListener(WebContextMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Hit types other than image, anchor, email and phone add no items and leave the menu as the
     * caller passed it.
     */
    public void populateContextMenu(ContextMenu menu, WebView.HitTestResult result) {
        // One Intent is shared by every item added in this call and serves only as a bag of
        // extras. "Link" holds the hit's extra, which is a URL, an address or a number depending
        // on the hit type.
        Intent linkIntent = new Intent();
        linkIntent.putExtra("Link", result.getExtra());
        if(result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String url = result.getExtra();
            // Inline data URI: decode the image and take its subtype as the extension
            if(!url.startsWith("http://") && !url.startsWith("https://") && url.contains("data:image/")) {
                // The payload starts after "base64,". For "data:image/png;base64,..." the marker
                // is at 15, so the payload starts at 22. Without the marker (an inline SVG, say)
                // the payload is the percent-encoded text after the first ','.
                boolean base64 = url.contains("base64,");
                String data = base64 ? url.substring(url.indexOf("base64,") + 7) : Uri.decode(url.substring(url.indexOf(',') + 1));
                final byte[] bytes = base64 ? Base64.decode(data.getBytes(), Base64.DEFAULT) : data.getBytes();
                // This extension is kept whenever no subtype can be cut out of the URI.
                String ext = "jpg";
                // length of "data:image/"
                int typeLength = 11;
                // For "data:image/png;base64,...", start is 0 + 11 = 11, end is the ';' at 14, and
                // ext becomes "png". If no ';' follows the subtype, indexOf returns -1, substring
                // throws, and the catch keeps "jpg".
                try {
                    int start = url.indexOf("data:image/") + typeLength;
                    int end = url.indexOf(";", start);
                    ext = url.substring(start, end);
                } catch (IndexOutOfBoundsException e) {}
                // Bytes are put only for data URIs. The click handler uses their presence to
                // choose the bytes path over the URL path.
                linkIntent.putExtra("Bytes", bytes);
                linkIntent.putExtra("Ext", ext);
            }
            // The header shows the raw extra, which for an inline image is the whole data URI.
            menu.setHeaderTitle(result.getExtra());
            menu.add(saveImageTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
            menu.add(viewImageTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
        } else if(result.getType() == WebView.HitTestResult.ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(openNewTabTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
            menu.add(copyLinkTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
            menu.add(shareLinkTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
        } else if(result.getType() == WebView.HitTestResult.EMAIL_TYPE) {
            // Unlike the other branches, the email header is a fixed literal and does not show the
            // address.
            menu.setHeaderTitle("Email options:");
            menu.add(copyTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
            menu.add(sendEmailTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
        } else if(result.getType() == WebView.HitTestResult.PHONE_TYPE) {
            // For a phone hit the extra is the number, which the header shows and all four actions
            // receive through "Link".
            menu.setHeaderTitle("Phone " + result.getExtra());
            menu.add(copyTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
            menu.add(phoneCallTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
            menu.add(phoneSmsTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
            menu.add(addContactTitle)
                    .setIntent(linkIntent)
                    .setOnMenuItemClickListener(menuItemClickListener);
        }
    }

    /**
     * The items are told apart only by title, checked in the order below, so the first title that
     * matches wins. Copy link and plain copy share one branch.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            String url = item.getIntent().getStringExtra("Link");
            if(item.getTitle().equals(openNewTabTitle)) {
                // The new tab is tied to the tab id of the web view that produced the menu.
                listener.openInNewTab(url, host.getTabId());
            } else if(item.getTitle().equals(copyLinkTitle) || item.getTitle().equals(copyTitle)) {
                ClipboardManager clipboard = (ClipboardManager) host.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied string is used both as the clip's label and as its text.
                ClipData clip = ClipData.newPlainText(url, url);
                clipboard.setPrimaryClip(clip);
            } else if(item.getTitle().equals(shareLinkTitle)) {
                listener.shareLink(url);
            } else if(item.getTitle().equals(sendEmailTitle)) {
                listener.sendEmail(url);
            } else if(item.getTitle().equals(phoneCallTitle)) {
                listener.callPhone(url);
            } else if(item.getTitle().equals(phoneSmsTitle)) {
                listener.sendSms(url);
            } else if(item.getTitle().equals(addContactTitle)) {
                listener.addContact(url);
            } else if(item.getTitle().equals(saveImageTitle)) {
                // Bytes are null for http and https images, so those fall through to the URL
                // variant and the listener has to fetch the image itself.
                byte[] bytes = item.getIntent().getByteArrayExtra("Bytes");
                String ext = item.getIntent().getStringExtra("Ext");
                if(bytes != null) {
                    listener.saveImageBytes(bytes, ext);
                } else {
                    listener.saveImageFromUrl(url);
                }
            } else if(item.getTitle().equals(viewImageTitle)) {
                byte[] bytes = item.getIntent().getByteArrayExtra("Bytes");
                String ext = item.getIntent().getStringExtra("Ext");
                if(bytes != null) {
                    listener.viewImageBytes(bytes, ext);
                } else {
                    listener.viewImageFromUrl(url);
                }
            }
            // Returning true marks the click as handled, so the system does not start the Intent
            // attached to the item.
            return true;
        }
    };

    /**
     * Implemented by the browser screen. Every method receives the "Link" extra, except the two
     * bytes methods, which get the decoded image and its subtype as the extension.
     */
    public interface WebContextMenuListener {
        void openInNewTab(final String url, final int sourceTabId);
        void shareLink(final String url);
        void sendEmail(final String url);
        void callPhone(final String url);
        void sendSms(final String url);
        void addContact(final String url);
        void saveImageBytes(final byte[] bytes, final String ext);
        void viewImageBytes(final byte[] bytes, final String ext);
        void saveImageFromUrl(final String url);
        void viewImageFromUrl(final String url);
    }
}

package com.melritix.browser.app.helper;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads a page's icon from a parsed document. URLs come back absolute, resolved against the
 * document's base URI (the address it was fetched from).
 */
public class DocumentHelper {

    private static DocumentHelper instance;

    public static DocumentHelper getInstance() {
        if (instance == null) {
            instance = new DocumentHelper();
        }
        return instance;
    }

    /**
     * The page's own image, best first: the apple touch icon (also the "-precomposed" one), the
     * og:image, then the icon link ("icon" or "shortcut icon"). Null when the page names none.
     */
    public String getImageUrl(Document doc) {
        String url = absoluteAttr(doc.selectFirst("link[rel~=(?i)apple-touch-icon][href]"), "href");
        if (url == null) {
            url = absoluteAttr(doc.selectFirst("meta[property=og:image][content]"), "content");
        }
        if (url == null) {
            url = absoluteAttr(doc.selectFirst("link[rel~=(?i)(^|\\s)icon(\\s|$)][href]"), "href");
        }
        return url;
    }

    /**
     * The picture that stands for the page (a home screen shortcut's icon): the same image as
     * getImageUrl, as a URL Picasso can load, or null.
     */
    public String toHtml(Document doc) {
        return getImageUrl(doc);
    }

    private String absoluteAttr(Element element, String attr) {
        if (element == null) {
            return null;
        }
        // absUrl is empty when the value cannot be resolved (no base URI); the raw value is kept.
        String url = element.absUrl(attr);
        if (TextHelper.isEmpty(url)) {
            url = element.attr(attr);
        }
        return TextHelper.isEmpty(url) ? null : url;
    }
}

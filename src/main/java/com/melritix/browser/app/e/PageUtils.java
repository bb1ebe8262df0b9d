package com.melritix.browser.app.e;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.melritix.browser.app.helper.DocumentHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PageUtils {

    public static String urlDecode(String url) throws UnsupportedEncodingException {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (IllegalArgumentException e) {
            // a stray "%" (as in "100% free") is not an escape: keep the text as it is
            return url;
        }
    }

    public static String getTitle(org.jsoup.nodes.Document page) {
        org.jsoup.select.Elements title = page.select("title");
        // select never gives null: a page without a title gives an empty list, and then null, so
        // callers fall back to the URL
        if (!title.isEmpty()) {
            return title.text();
        } else {
            return null;
        }
    }

    public static Bitmap loadThumbnail(Context context, org.jsoup.nodes.Document page, String
            thumbUrl) {
        String html = DocumentHelper.getInstance().toHtml(page);
        Bitmap receivedBitmap = null;
        try {
            receivedBitmap = Picasso.with(context).load(html).get();
            if (receivedBitmap != null) {
                return receivedBitmap;
            }
        } catch (IOException e) {

        }
        return null;
    }

}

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
        return URLDecoder.decode(url, "UTF-8");
    }

    public static String getTitle(org.jsoup.nodes.f_2 page) {
        org.jsoup.select.c_2 title = page.W("title");
        if (title != null) {
            return title.e();
        } else {
            return null;
        }
    }

    public static Bitmap loadThumbnail(Context context, org.jsoup.nodes.f_2 page, String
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

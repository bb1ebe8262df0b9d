package com.melritix.browser.app.browser.contextmenu;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.rwitzel.streamflyer.core.ModifyingReader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.melritix.browser.app.App;
import com.melritix.browser.app.e.HttpClients;
import com.melritix.browser.app.g.RegexCache;
import com.melritix.browser.app.g.RegexModifier;
import com.melritix.browser.app.model.RedirectModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Web client of a BrowserWebView tab. It hands special schemes to UrlLoader, reports page start
 * and finish to the tab, and, while the user has ad blocking on, applies the downloaded rules:
 * the redirects to every URL the tab loads, and the regex rules to the HTML of main-frame pages,
 * which it then fetches itself through HttpClients.
 */
public class BrowserWebViewClient extends WebViewClient {

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private BrowserWebView webView;

  public BrowserWebViewClient(BrowserWebView webView) {
    this.webView = webView;
  }

  private static RegexCache getRules() {
    return App.getRegexProvider().getCache();
  }

  /**
   * Called for every URL the tab loads itself.
   *
   * @return the URL to load: url with the first matching redirect applied.
   */
  public String notifyUrlLoading(String url) {
    Map<String, RedirectModel> redirects = getRules().getRedirects();
    if (!App.getCurrentUser().isAdBlockEnabled() || redirects == null) {
      return url;
    }
    for (RedirectModel redirect : redirects.values()) {
      // A URL that already holds the replacement is left alone, so a replacement that contains
      // its search text cannot redirect forever.
      if (url.contains(redirect.search) && !url.contains(redirect.replace)) {
        return url.replace(redirect.search, redirect.replace);
      }
    }
    return url;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (UrlLoader.handleSpecialUrl(webView, url)) {
      return true;
    }
    // A link to a redirected URL is loaded under its new URL instead.
    if (!notifyUrlLoading(url).equals(url)) {
      webView.loadUrlInternal(url);
      return true;
    }
    return false;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    webView.notifyPageInfo(webView.getTitle(), url);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    webView.notifyPageInfo(webView.getTitle(), url);
    webView.notifyPageReady();
  }

  /**
   * Runs on a WebView worker thread. Returning null lets WebView load the resource itself, which
   * it does for everything but main-frame GET pages while ad blocking is on and rules are loaded.
   */
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    Map<Pattern, String> patterns = getRules().getPatterns();
    String url = request.getUrl().toString();
    if (!App.getCurrentUser().isAdBlockEnabled() || patterns == null || patterns.isEmpty()
        || !request.isForMainFrame() || !"GET".equals(request.getMethod()) || !url.startsWith("http")) {
      return null;
    }
    try {
      Request.Builder builder = new Request.Builder().url(url);
      for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
        builder.header(header.getKey(), header.getValue());
      }
      // Redirects are left to WebView, so the page keeps the URL its content came from.
      Response response = HttpClients.getInstance().noRedirectClient.newCall(builder.build()).execute();
      if (response.isRedirect()) {
        response.body().close();
        return null;
      }
      MediaType type = response.body().contentType();
      String mimeType = type == null ? "text/html" : type.type() + "/" + type.subtype();
      Charset charset = type == null ? UTF_8 : type.charset(UTF_8);
      Map<String, String> headers = new HashMap<>();
      for (String name : response.headers().names()) {
        // The body below is decoded and rewritten, so its old length and encoding no longer apply.
        if (!name.equalsIgnoreCase("Content-Length") && !name.equalsIgnoreCase("Content-Encoding")
            && !name.equalsIgnoreCase("Content-Type")) {
          headers.put(name, response.header(name));
        }
      }
      String reason = response.message() == null || response.message().isEmpty() ? "OK" : response.message();
      if (!mimeType.equals("text/html")) {
        return new WebResourceResponse(mimeType, charset.name(), response.code(), reason, headers,
            response.body().byteStream());
      }
      Reader reader = response.body().charStream();
      for (Map.Entry<Pattern, String> rule : patterns.entrySet()) {
        reader = new ModifyingReader(reader, new RegexModifier(rule.getKey(), rule.getValue()));
      }
      StringBuilder page = new StringBuilder();
      char[] buffer = new char[8192];
      int count;
      while ((count = reader.read(buffer, 0, buffer.length)) != -1) {
        page.append(buffer, 0, count);
      }
      reader.close();
      return new WebResourceResponse(mimeType, charset.name(), response.code(), reason, headers,
          new ByteArrayInputStream(page.toString().getBytes(charset)));
    } catch (IOException e) {
      return null;
    }
  }
}

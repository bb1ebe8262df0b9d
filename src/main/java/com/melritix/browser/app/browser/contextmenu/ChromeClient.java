/*
 * Connects the page's browser-level events to the owning BrowserWebView and its BrowserController.
 * Popup windows, fullscreen custom views, file choosers and window closing are handed to the
 * controller. Progress goes to BrowserWebView.onPageProgress, and touch-icon URLs go to
 * setAppleTouchIcon. Geolocation requests are parked in the pendingOrigin/pendingCallback pair
 * until invokeGeolocationCallback answers them.
 */
package com.melritix.browser.app.browser.contextmenu;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.model.quicklink.AllowedDomenRepo;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.net.URISyntaxException;

public class ChromeClient extends WebChromeClient {

  private String pendingOrigin;
  private GeolocationPermissions.Callback pendingCallback;
  private BrowserWebView webView;

  public ChromeClient(BrowserWebView webView) {
    this.webView = webView;
  }

  public void invokeGeolocationCallback(boolean allow) {
    if (pendingCallback!=null) {
      // A grant is refused silently while the controller reports geolocation as not allowed, and
      // the request stays pending for a later call.
      if (allow&&(webView==null||!webView.getBrowserController().isGeolocationAllowed())) {
        return;
      }
      // The final false tells WebView not to remember the answer, so the origin is asked again
      // next time. Clearing both fields afterwards makes each request answerable only once.
      pendingCallback.invoke(pendingOrigin, allow, false);
      pendingOrigin=null;
      pendingCallback=null;
    }
  }

  public String getPendingOrigin() {
    return pendingOrigin;
  }

  @Override
  public void onCloseWindow(WebView window) {
    webView.getBrowserController().closeWindow(window);

    super.onCloseWindow(window);
  }

  @Override
  public boolean onCreateWindow(WebView view, boolean isDialog,
                                boolean isUserGesture, Message resultMsg) {

    // Returning false tells WebView that no window was created for the popup.
    if (webView==null||webView.getBrowserController()==null) {
      return false;
    }

    WebView newWebView = webView.getBrowserController().createChildWebView(
        webView);

    // The child view reaches WebView through the transport object carried in the message, and
    // sending the message completes the window creation.
    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
    transport.setWebView(newWebView);
    resultMsg.sendToTarget();
    return true;
  }

  @Override
  public void onGeolocationPermissionsHidePrompt() {
    super.onGeolocationPermissionsHidePrompt();
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String origin,
                                                 GeolocationPermissions.Callback callback) {

    boolean isGlobalAllowed = SettingsPreferences.getInstance().isLocationEnabled();

    // The request is stored before any branch so that invokeGeolocationCallback and
    // getPendingOrigin can reach it.
    pendingOrigin = origin;
    pendingCallback = callback;

    if (isGlobalAllowed) {
      invokeGeolocationCallback(true);

    } else {
      try {
        // The allow-list is checked by domain. If the origin can't be parsed, it is checked as
        // given.
        origin = BackupFileHelper.extractDomain(origin);
      } catch (URISyntaxException e) {
        // ignore
      }
      if (AllowedDomenRepo.isAllowed(origin)) {
        invokeGeolocationCallback(true);
        return;
      }

      // Without a controller no prompt is shown, and the request stays pending.
      if (webView.getBrowserController()!=null) {
        webView.getBrowserController().showLocationPrompt();
      }
    }
  }

  @Override
  public void onHideCustomView() {
    webView.getBrowserController().hideCustomView();
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);

    // At 100 percent this schedules the tab save and the history record in BrowserWebView.
    webView.onPageProgress(newProgress);
  }

  @Override
  public void onReceivedIcon(WebView view, Bitmap icon) {
    super.onReceivedIcon(view, icon);
  }

  @Override
  public void onReceivedTouchIconUrl(WebView view, String url,
                                     boolean precomposed) {
    super.onReceivedTouchIconUrl(view, url, precomposed);
    webView.setAppleTouchIcon(url);
  }

  @Override
  public void onShowCustomView(View view, int requestedOrientation,
                               CustomViewCallback callback) {
    webView.getBrowserController().showCustomViewWithOrientation(view, callback,
            requestedOrientation);
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    webView.getBrowserController().showCustomView(view, callback);
  }

  @Override
  public boolean onShowFileChooser(WebView webView,
                                   ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

    if (this.webView!=null&&this.webView.getBrowserController()!=null) {
      this.webView.getBrowserController().openFileChooser(filePathCallback, fileChooserParams);
    }
    // True tells WebView that the file chooser is handled here, so the result comes back only
    // through filePathCallback.
    return true;

  }
}

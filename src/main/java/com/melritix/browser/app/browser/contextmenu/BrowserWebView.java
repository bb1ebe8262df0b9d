package com.melritix.browser.app.browser.contextmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mobile.web.browser.R;
import com.monstertechno.adblocker.AdBlockerWebView;
import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.tabs.Tab;
import com.melritix.browser.app.browser.tabs.TabGridMetrics;
import com.melritix.browser.app.download.DownloadFiles;
import com.melritix.browser.app.events.DownloadedItemHolder;
import com.melritix.browser.app.events.TabHolder;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SnackbarUtils;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.helper.ThemeColors;
import com.melritix.browser.app.model.Album;
import com.melritix.browser.app.model.DownloadedItem;
import com.melritix.browser.app.model.quicklink.AlbumRepo;
import com.melritix.browser.app.model.quicklink.DownloadedItemRepo;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.melritix.browser.app.settings.SettingsPreferences;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Map;

/**
 * A browser tab backed by WebView. Tab type 0 is the normal tab. It is cached, saves its album and
 * records history. Any other type runs without cache and keeps none of these.
 */
public class BrowserWebView extends WebView implements Tab {

  private final Paint layerPaint = new Paint();
  private final Map<String, String> extraRequestHeaders = new ArrayMap<>();
  private BrowserWebViewClient webViewClient;
  private ChromeClient chromeClient;
  private BrowserController browserController;
  private DownloadHandler downloadHandler;
  private Album album;
  private boolean invertPage = false;
  private boolean foreground = false;
  private Runnable progressUpdate;
  private int shortAnimTime;
  private String pendingUrl = null;
  private String recordedUrl = null;
  private long timeSetUrl = -1;
  private FindMode mode = FindMode.NONE;
  private String appleTouchIcon;
  private WebContextMenuBuilder contextMenuHandler;
  private int tabType;

  /**
   * 4x5 colour matrix where each channel becomes 255 minus itself and alpha is kept. For example,
   * a red of 40 becomes 215 and white becomes black.
   */
  private static final float[] INVERT_MATRIX = new float[]{-1.0f, 0, 0, 0, 255, //
      0, -1.0f, 0, 0, 255, //
      0, 0, -1.0f, 0, 255, //
      0, 0, 0, 1.0f, 0};

  /**
   * Each channel becomes 2 x value minus 160, clamped to 0..255. So 80 becomes 0, 160 stays 160,
   * and 208 or more becomes 255. Alpha is unchanged.
   */
  private static final float[] CONTRAST_MATRIX = new float[]{2, 0, 0, 0, -160.f, //
      0, 2, 0, 0, -160.f, //
      0, 0, 2, 0, -160.f, //
      0, 0, 0, 1, 0};

  public BrowserWebView(Context context) {
    super(context);
    // setupView must run first: it creates the clients and download handler that later steps and
    // callbacks use.
    setupView();
    applyBaseSettings();
    applySettings();
    setLongClickable(true);
    contextMenuHandler = new WebContextMenuBuilder(this);

    new AdBlockerWebView.init(context).initializeWebView(this);
  }

  private void applyCookieSettings() {
    boolean isCookiesEnabled = SettingsPreferences.getInstance().isCookiesEnabled();
    CookieManager.getInstance().setAcceptCookie(isCookiesEnabled);
    CookieManager.setAcceptFileSchemeCookies(isCookiesEnabled);

    // Third-party cookie acceptance is per-WebView and exists only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      boolean blockThirdParty = SettingsPreferences.getInstance().isBlockCookiesThird();
      CookieManager.getInstance().setAcceptThirdPartyCookies(this, !blockThirdParty);
    }
  }

  @SuppressWarnings("deprecation")
  private synchronized void applyBaseSettings() {
    WebSettings settings = getSettings();
    applyCookieSettings();
    settings.setAllowContentAccess(true);
    settings.setAllowFileAccess(true);
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
      // Pages loaded from file URLs may not read other files or other origins, even though file
      // access itself is on.
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
    }
    // cache elements that don't explicitly say not to cache
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);

    // geolocation
    settings.setGeolocationDatabasePath(getContext().getFilesDir().toString());

    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);

    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
      settings.setLoadsImagesAutomatically(false);
    } else {
      settings.setLoadsImagesAutomatically(true);
    }
  }

  @Override
  public int getTabId() {
    // Returns the tab type, so tabs of the same type share this value.
    return tabType;
  }

  public void saveTabState() {
    Point p = TabGridMetrics.getTabSize();

    if (foreground) {
      // Only the foreground tab is captured. The cover is square, p.x on each side. RGB_565 uses 2
      // bytes per pixel, so a 300x300 cover takes 180,000 bytes, half of ARGB_8888.
      album.coverImage = ThemeColors.captureView(this, p.x, p.x, true, Bitmap.Config.RGB_565);
    }
    album.title = getTitle();
    album.favicon = getFavicon();
    album.url = getUrl();
    album.time = System.currentTimeMillis();
    // Only normal tabs are persisted. Other types update the album in memory only.
    if (tabType==0) {
      AlbumRepo.saveAlbumWithImages(album);
    }
  }

  @Override
  public boolean isActive() {
    return canGoBack();
  }

  @Override
  public synchronized void destroy() {
    // A save still pending from the last progress report must not run on the destroyed view.
    App.getMainHandler().removeCallbacks(progressUpdate);
    stopLoading();
    onPause();
    // frees memory but also clears the back/forward list
    clearHistory();
    // hide the view and remove its children before destroying it
    setVisibility(View.GONE);
    removeAllViews();

    destroyDrawingCache();
    super.destroy();
  }


  public synchronized void applySettings() {
    WebSettings settings = getSettings();
    settings.setLoadWithOverviewMode(true);
    settings.setTextZoom(100);
    settings.setUseWideViewPort(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      settings.setMediaPlaybackRequiresUserGesture(true); // autoplay
    }

    if (SettingsPreferences.getInstance().isDoNotTrack()) {
      // These headers are sent only through loadUrlInternal. A change takes effect on the next
      // load, not the current page.
      extraRequestHeaders.put("DNT", "1");
    } else {
      extraRequestHeaders.remove("DNT");
    }

    if (SettingsPreferences.getInstance().isIdentifyingHeadersRemoved()) {
      // Empty values are put in place of these identifying headers when the setting is on.
      extraRequestHeaders.put("X-Requested-With", "");
      extraRequestHeaders.put("X-Wap-Profile", "");
    } else {
      extraRequestHeaders.remove("X-Requested-With");
      extraRequestHeaders.remove("X-Wap-Profile");
    }

    settings.setDefaultTextEncodingName(SettingsPreferences.getInstance().getEncoding());

    settings.setBlockNetworkImage(!SettingsPreferences.getInstance().isImagesEnabled());

    settings.setJavaScriptEnabled(SettingsPreferences.getInstance().isJavascriptEnabled());

    // Script-opened windows follow the JavaScript switch, not a setting of their own.
    settings.setJavaScriptCanOpenWindowsAutomatically(SettingsPreferences.getInstance().isJavascriptEnabled());
    // Always on here. Per-origin permission is decided in ChromeClient.
    settings.setGeolocationEnabled(true);
    settings.setSupportMultipleWindows(SettingsPreferences.getInstance().isMultipleWindows());
    settings.setSaveFormData(SettingsPreferences.getInstance().isPasswordsEnabled());

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      //noinspection deprecation
      settings.setSavePassword(SettingsPreferences.getInstance().isPasswordsEnabled());
    }

    setColorMode(SettingsPreferences.getInstance().getRenderPos());

    if (SettingsPreferences.getInstance().isTextReflow()) {
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      // TEXT_AUTOSIZING overrides NARROW_COLUMNS where the device accepts it; otherwise
      // NARROW_COLUMNS stays.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        try {
          settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } catch (Exception e) {
          // ignore - this means that TEXT_AUTOSIZING is not supported on the device
        }
      }
    } else {
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    settings.setUserAgentString(BackupFileHelper.buildUserAgent());
  }

  /**
   * This allows to enable or disable the browser caches
   */
  public synchronized void applyCacheMode() {
    applyCookieSettings();
    // Runs on every tab type change. Non-normal tabs lose their history, cache (including disk
    // files) and form data each time.
    if (tabType == 0) {
      getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      getSettings().setSaveFormData(SettingsPreferences.getInstance().isPasswordsEnabled());
    } else {
      getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      clearHistory();
      clearCache(true);
      clearFormData();
      getSettings().setSaveFormData(false);
    }
  }

  @Override
  public Album getAlbum() {
    return album;
  }

  private String getAppleTouchIcon() {
    return appleTouchIcon;
  }

  public void setAppleTouchIcon(String url) {
    appleTouchIcon = url;
  }

  public BrowserController getBrowserController() {
    return browserController;
  }

  @Override
  public void setBrowserController(BrowserController controller) {
    browserController = controller;
  }

  /**
   * retrieve an additional parameters to be sent with HTTP requests
   * 
   * @return the map of extra request headers
   */
  public Map<String, String> getExtraRequestHeaders() {
    return extraRequestHeaders;
  }

  @Override
  public Bitmap getFaviconIcon() {
    // Prefers the stored favicon so a tab restored from the album keeps its icon before the page
    // loads.
    return (album.favicon == null) ? getFavicon() : album.favicon;
  }

  /**
   * Never returns null: original URL, then current URL, then "".
   */
  private String getOriginal() {
    String result = getOriginalUrl();
    if (result==null) {
      result = getUrl();
    }
    if (result == null) {
      result = "";
    }
    return result;
  }

  public boolean isPageInverted() {
    return invertPage;
  }

  public ChromeClient getMyWebChromeClient() {
    return chromeClient;
  }

  public BrowserWebViewClient getMyWebViewClient() {
    return webViewClient;
  }

  public long getTimeSetUrl() {
    return timeSetUrl;
  }

  @Override
  public String getTitle() {
    String title = super.getTitle();
    return title == null ? "" : title;
  }

  @Override
  public String getUrl() {
    // falls back to the URL set before anything was loaded
    if (TextHelper.isEmpty(super.getUrl())) {
      return pendingUrl;
    } else {
      return super.getUrl();
    }
  }

  public boolean isInitialPage() {
    return getAlbum().isInitial;
  }

  public boolean isPageLoaded() {
    // WebView progress runs from 0 to 100, so this is true only once loading is complete.
    return getProgress() >= 100;
  }

  public void notifyPageInfo(String title, String url) {
    if (browserController != null) {
      browserController.onPageInfoChanged(title, url);
    }
  }

  public void notifyPageReady() {
    if (browserController != null) {
      browserController.onPageReady();
    }
  }

  /**
   * called when a download has obtained the permission from the user
   */
  public void startPendingDownload() {
    downloadHandler.startPendingDownload();
  }

  @Override
  public synchronized void loadUrl(String uri) {
    // Blank or null input shows an error instead of loading.
    if (uri==null||uri.trim().isEmpty()) {
      SnackbarUtils.showTextResource(this, R.string.toast_load_error);
      return;
    }

    // Special schemes are checked after normalisation. When UrlLoader handles the URL, WebView
    // never loads it.
    uri = BackupFileHelper.normalizeUrl(uri.trim());

    if (UrlLoader.handleSpecialUrl(this, uri)) {
      return;
    }

    loadUrlInternal(uri);
  }

  /**
   * Skips normalisation and special-scheme handling. Callers must pass a URL WebView can load
   * directly.
   */
  public void loadUrlInternal(String uri) {
    // navigate to the URL, after the ad-block redirects
    uri = getMyWebViewClient().notifyUrlLoading(uri);
    // Records when the load was requested, before WebView starts.
    timeSetUrl = System.currentTimeMillis();
    super.loadUrl(uri, extraRequestHeaders);
  }

  public synchronized void onPageProgress(int newProgress) {
    if (browserController != null) {
      browserController.onProgress(newProgress);
    }
    // Progress can report 100 more than once. The save below is debounced: each report cancels the
    // previous pending runnable, so only the last one runs, twice shortAnimTime later.
    if (isPageLoaded()) {
      if (SettingsPreferences.getInstance().isScrollBarEnabled()) {
        this.setHorizontalScrollBarEnabled(true);
        this.setVerticalScrollBarEnabled(true);
      } else {
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
      }
      this.setScrollbarFadingEnabled(true);
      if (progressUpdate!=null) {
        App.getMainHandler().removeCallbacks(progressUpdate);
      }
      progressUpdate = new Runnable() {
        @Override
        public void run() {
          saveTabState();
          TabHolder holder = new TabHolder();
          holder.tab = BrowserWebView.this;
          EventBus.getDefault().post(holder);
        }
      };
      App.getMainHandler().postDelayed(progressUpdate, shortAnimTime * 2);
      // History gets one entry per page (not per progress report) only for titled pages of
      // normal tabs, excluding the schemes UrlLoader or other apps handle.
      if (isRealPage()&&tabType==0&&!getUrl().equals(recordedUrl)) {
        recordedUrl = getUrl();
        RecordRepository.createRecord(getUrl(), getTitle(), getAppleTouchIcon(),
            System.currentTimeMillis());
      }
    }
  }

  private boolean isRealPage() {
    String title = getTitle();
    String url = getUrl();
    return title != null && !title.isEmpty()
        && url != null && !url.isEmpty()
        && !url.startsWith("about:")
        && !url.startsWith("magnet:")
        && !url.startsWith("mailto:")
        && !url.startsWith("intent://");
  }

  /**
   * asks for the storage permission to perform a download
   */
  public void requestStoragePermission() {
    // The permission result for this request code is what should lead to startPendingDownload.
    browserController.requestPermissions(1087);
  }

  public void saveWebArchiveToDownloads(View view) {
    SnackbarUtils.showTextResource(view, R.string.downloading);
    File downloadsFolder = DownloadFiles.getDownloadDir();
    String filename = MiscHelper.uniqueFileName(downloadsFolder.getPath(),getTitle(), ".mht");
    saveWebArchive(downloadsFolder.getPath() + "/" + filename + ".mht", false,
            new ValueCallback<String>() {
              @Override
              public void onReceiveValue(final String value) {
                // null when the archive could not be saved
                if (value == null) {
                  return;
                }
                int id = value.lastIndexOf("/");
                final String filename = value.substring(id + 1);
                SnackbarUtils.showText(BrowserWebView.this, "Saved as " + value);
                final DownloadedItem item = DownloadedItemRepo
                        .createDownload(getUrl(), filename, "web-archive");
                SnackbarUtils.showAction(BrowserWebView.this, App.getContext().getString(R.string.file_downloaded, item.getFilename()), R.string.open, new SnackbarUtils.SnackbarAction() {
                  @Override
                  public void onAction() {
                    DownloadedItemHolder holder = new DownloadedItemHolder();
                    holder.item = item;
                    EventBus.getDefault().post(holder);
                  }
                });
              }
            });
  }

  @Override
  protected void onCreateContextMenu(ContextMenu menu) {
    super.onCreateContextMenu(menu);
    WebView.HitTestResult result = getHitTestResult();
    contextMenuHandler.populateContextMenu(menu, result);
  }

  @Override
  public void setAlbum(Album myAlbum) {
    album = myAlbum;
  }

  @Override
  public void setForeground(boolean foreground) {
    // pauseTimers and resumeTimers act on all WebViews in the process, not just this tab. The
    // foreground tab's resume must come after any background tab's pause.
    this.foreground = foreground;
    if (foreground) {
      resumeTimers();
      onResume();
    } else {
      pauseTimers();
      onPause();
    }
    if (!foreground&&browserController!=null) {
      browserController.onModeChanged(mode);
    }
    // album must already be set when a tab comes to the foreground.
    if (foreground) {
      album.time = System.currentTimeMillis();
      if (tabType == 0) {
        AlbumRepo.updateAlbum(album);
      }
      // Tabs given a URL while in the background load it only on the first foreground, and only if
      // nothing has been loaded yet.
      if (TextHelper.isEmpty(super.getUrl())&&!TextHelper.isEmpty(pendingUrl)) {
        loadUrl(pendingUrl);
      }
    }
  }

  public void setListener(WebContextMenuBuilder.WebContextMenuListener listener) {
    contextMenuHandler.setListener(listener);
  }

  public void setMode(FindMode newMode) {
    mode = newMode;
  }

  @Override
  public void setTabType(int tabType) {
    this.tabType = tabType;
    applyCacheMode();
  }

  /**
   * The URL is always remembered. It loads now only for the foreground tab; otherwise it loads
   * when the tab comes to the foreground.
   */
  public void setUrl(String uri) {
    pendingUrl = uri;
    if (foreground) {
      loadUrl(uri);
    }
  }

  private void setupView() {
    shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    webViewClient = new BrowserWebViewClient(BrowserWebView.this);
    setWebViewClient(webViewClient);
    chromeClient = new ChromeClient(BrowserWebView.this);
    setWebChromeClient(chromeClient);
    setAlwaysDrawnWithCacheEnabled(true);
    setAnimationCacheEnabled(true);
    setDrawingCacheBackgroundColor(Color.TRANSPARENT);
    setDrawingCacheEnabled(true);
    setWillNotCacheDrawing(false);
    setSaveEnabled(true);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      setBackground(null);
      getRootView().setBackground(null);
    }

    setFocusable(true);
    setFocusableInTouchMode(true);
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    setScrollbarFadingEnabled(true);
    downloadHandler = new DownloadHandler(BrowserWebView.this);
    setDownloadListener(downloadHandler);
  }

  private void enableHardwareLayer() {
    setLayerType(LAYER_TYPE_HARDWARE, layerPaint);
  }

  private void disableHardwareLayer() {
    setLayerType(LAYER_TYPE_NONE, null);
  }

  /**
   * invertPage is reset first, so it is true only for modes 1 and 3. Any other unlisted value
   * keeps the current filter and layer. Filters act through the hardware layer's paint, so each
   * mode sets the filter before enabling the layer.
   */
  private void setColorMode(int mode) {
    invertPage = false;
    switch (mode) {
      case 1:
        ColorMatrixColorFilter filterInvert = new ColorMatrixColorFilter(INVERT_MATRIX);
        layerPaint.setColorFilter(filterInvert);
        enableHardwareLayer();
        invertPage = true;
        break;
      case 2:
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        layerPaint.setColorFilter(f);
        enableHardwareLayer();
        break;
      case 3:
        ColorMatrix matrixInvert = new ColorMatrix();
        matrixInvert.set(INVERT_MATRIX);
        ColorMatrix matrixGray = new ColorMatrix();
        matrixGray.setSaturation(0);
        ColorMatrix concat = new ColorMatrix();
        // setConcat(a, b) computes a x b, so grayscale is applied first and the inversion second.
        concat.setConcat(matrixInvert, matrixGray);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(concat);
        layerPaint.setColorFilter(filter);
        enableHardwareLayer();
        invertPage = true;
        break;
      case 4:
        ColorMatrixColorFilter filterHigh = new ColorMatrixColorFilter(CONTRAST_MATRIX);
        layerPaint.setColorFilter(filterHigh);
        enableHardwareLayer();
        break;
      case 0:
        layerPaint.setColorFilter(null);
        disableHardwareLayer();
        invertPage = false;
        break;
    }
  }

  public enum FindMode {
    NONE,
    MODE_FIND
  }

  public interface BrowserController {

    /**
     * notify the controller of the current mode
     * 
     * @param mode
     *          the current mode
     */
    void onModeChanged(FindMode mode);

    /**
     * return true if the geolocation via {@link android.webkit.GeolocationPermissions} is enabled
     * 
     * @return true if the geolocation is enabled
     */
    boolean isGeolocationAllowed();

    /**
     * to show the javascript based geolocation prompt
     */
    void showLocationPrompt();

    /**
     * called when a new child tab is spawned by the current tab.
     * 
     * @param parent
     *          the parent web view
     * @return the WebView associated with the newly created child
     */
    WebView createChildWebView(BrowserWebView parent);

    /**
     * callback to notify the controller that a certain tab has to be closed
     * 
     * @param view
     *          the WebView being closed
     */
    void closeWindow(WebView view);

    /**
     * show a custom view without any changes to the orientation
     * 
     * @param view
     *          the view to show
     * @param callback
     *          a callback that will be used once the view is closed
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * notify the browser to show a view with a given orientation
     * 
     * @param view
     *          the custom view to show
     * @param callback
     *          the callback that will be used once we close the view
     * @param orientation
     *          the requested orientation for the view
     */
    void showCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback,
                                       int orientation);

    /**
     * hide a custom view that is displayed
     */
    void hideCustomView();

    /**
     * open the file chooser to start the upload of a file
     * 
     * @param filePathCallback
     *          the path queried
     * @param fileParams
     *          the parameters to filter the files
     */
    void openFileChooser(ValueCallback<Uri[]> filePathCallback,
                         WebChromeClient.FileChooserParams fileParams);

    /**
     * called when the progress changes
     * 
     * @param progress
     *          the new progress made in the page loading
     */
    void onProgress(int progress);

    /**
     * called when the page information is updated
     * 
     * @param title
     *          the title of the page
     * @param url
     *          the url of the page
     */
    void onPageInfoChanged(String title, String url);

    /**
     * called when the page was updated and follow ups are performed after a change in the page
     * state
     */
    void onPageReady();

    /**
     * called to request a permission from the user
     * 
     * @param requestCode
     *          the request code
     */
    void requestPermissions(int requestCode);

    /**
     * called when the user chose to install the torrent client for a magnet link
     */
    void onMagnetPrompt();
  }
}

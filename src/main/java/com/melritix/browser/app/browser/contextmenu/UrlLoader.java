package com.melritix.browser.app.browser.contextmenu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.intent.IntentHelper;
import com.melritix.browser.app.helper.AppInstalledReceiver;
import com.melritix.browser.app.helper.dialogs.DialogHelper;

import java.net.URISyntaxException;
import java.net.URLDecoder;

public class UrlLoader {
    public static boolean handleSpecialUrl(final BrowserWebView webView, String uri) {
        // mailto always counts as handled, even when no email app can take it. The page is
        // reloaded after the hand-off.
        if (uri.startsWith("mailto:")) {
            MailTo mailTo = MailTo.parse(uri);
            Intent i = IntentHelper.createComposeEmailIntent(mailTo);
            if (i.resolveActivity(App.getContext().getPackageManager()) != null) {
                webView.getContext().startActivity(i);
            }
            webView.reload();
            return true;
        } else if (uri.startsWith("intent://")) {
            Intent intent;
            try {
                intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }
            if (intent != null) {
                // Clearing the component and selector and requiring BROWSABLE means the intent can
                // only reach activities that accept links from a browser, not a component named in
                // the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    final Context context = webView.getContext();
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    String fallbackUrl = null;
                    // The fallback is found among the intent's ';'-separated extras. A part
                    // S.browser_fallback_url=X gives X after skipping the key plus one for the '='
                    // sign, and X is then percent-decoded from UTF-8.
                    String[] parts = uri.split(";");
                    for (String part : parts) {
                        if (part.contains("S.browser_fallback_url")) {
                            // skip the key and the '=' sign
                            final int schemeLength = "S.browser_fallback_url".length();
                            fallbackUrl = part.substring(schemeLength + 1);
                        }
                    }
                    // If no fallback part was found, or decoding or launching fails, the exception
                    // is caught and the store search below is tried.
                    try {
                        fallbackUrl = URLDecoder.decode(fallbackUrl, "UTF-8");
                        if (fallbackUrl != null) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            webView.getContext().startActivity(intent);
                            return true;
                        }
                    } catch (Exception decodeError) {
                        decodeError.printStackTrace();
                    }
                    final String packageName = intent.getPackage();
                    if (packageName != null) {
                        // Searches the store app for the package named in the intent, when one is
                        // given and a store app can resolve the search.
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market" +
                            "://search?q=pname:" + packageName));
                        marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        if (marketIntent.resolveActivity(App.getContext().getPackageManager()) != null) {
                            webView.getContext().startActivity(marketIntent);
                            return true;
                        }
                    }
                    // No fallback and no package or store app means the URL is left to WebView.
                    return false;
                }
            }
            return false;
        } else if (uri.startsWith("market://details?")) {
            // A details link not resolvable by any app falls through to return false, so the
            // WebView loads it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
                webView.getContext().startActivity(intent);
                return true;
            }
        } else if (uri.startsWith("magnet:")) {
            Intent torrentIntent = IntentHelper.createTorrentIntent(uri);
            // Stores the magnet link with AppInstalledReceiver before deciding how to open it.
            AppInstalledReceiver.setPendingUrl(uri);

            if (torrentIntent.resolveActivity(App.getContext().getPackageManager()) != null) {
                webView.getContext().startActivity(torrentIntent);
            } else {
                DialogHelper.DialogActionListener executor = new DialogHelper.DialogActionListener() {

                    @Override
                    public void onDelete() {
                        // Without a controller, confirming does nothing.
                        if (webView.getBrowserController()==null) {
                        return;
                        }
                        webView.getBrowserController().onMagnetPrompt();
                        if (IntentHelper.hasPlayStore(webView.getContext())) {
                            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.futorrent.torrent.client"));
                            if (playStoreIntent.resolveActivity(App.getContext().getPackageManager()) != null) {
                                webView.getContext().startActivity(playStoreIntent);
                            } else {
                                // loadUrlInternal is used so that this web listing bypasses
                                // handleSpecialUrl and loads directly in this tab.
                                webView.loadUrlInternal("https://play.google.com/store/apps/details?id=com.futorrent.torrent.client");
                            }
                        } else {
                            webView.loadUrlInternal("https://play.google.com/store/apps/details?id=com.futorrent.torrent.client");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                DialogHelper helper = new DialogHelper(webView.getContext(), executor);
                helper.setTitleRes(R.string.download_futorrent_title);
                helper.setDescriptionRes(R.string.download_futorrent);
                helper.setDeleteButtonTextRes(R.string.install);
                helper.setCancelButtonTextRes(R.string.cancel);
            }
            // Magnet links always count as handled, whether they are launched or answered by the
            // install dialog.
            return true;
        }
        return false;
    }
}

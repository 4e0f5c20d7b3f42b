/*
 * Stand-in for the Crosswalk web renderer's view, a renderer that isn't rebuilt here: it fetches
 * the page over HTTP off the main thread and shows its text, then tells the UI client on the main
 * thread that loading stopped.
 */
package org.xwalk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shows the page as plain styled text without scripts or layout, unlike Crosswalk, which renders
 * the full page in a web engine.
 */
public class XWalkView extends TextView {

    private final XWalkNavigationHistory navigationHistory = new XWalkNavigationHistory();
    private XWalkUIClient uiClient;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return navigationHistory;
    }

    public void loadUrl(String url) {
        new Thread(() -> {
            String page;
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                page = null;
            }
            String loaded = page;
            new Handler(Looper.getMainLooper()).post(() -> stopped(url, loaded));
        }).start();
    }

    private void stopped(String url, String page) {
        if (page != null) {
            navigationHistory.loadedPages++;
            setText(Html.fromHtml(page, Html.FROM_HTML_MODE_COMPACT));
        }
        if (uiClient != null) {
            uiClient.onPageLoadStopped(this, url,
                    page != null ? XWalkUIClient.LoadStatus.FINISHED : XWalkUIClient.LoadStatus.FAILED);
        }
    }
}

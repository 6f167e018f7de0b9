/*
 * WebView that a WebPageController creates for itself. It turns on JavaScript and zoom, loads the
 * page's url property when one is set, and fills the controller's helper fields with new objects.
 * getComponent returns that controller, so code holding only the view can reach the page element.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.zalnolia.tools.storage.DataBufferHelper;
import com.zalnolia.tools.f.device.ConfigKeysOne;
import com.zalnolia.tools.f.device.ConfigKeysThree;
import com.zalnolia.tools.f.device.ConfigKeysTwo;
import com.zalnolia.tools.f.device.ImagePathConfig;
import com.zalnolia.tools.f.device.SensorDeltaListener;
import com.zalnolia.tools.widget.device.SessionStore;
import com.zalnolia.tools.f.device.VideoSurfaceCallback;

/**
 * Web view of a {@link WebPageController}; creates the page's helper objects.
 */
public class CustomWebView extends WebView implements ComponentHolder {
    final WebPageController page;

    public CustomWebView(final WebPageController dom, Context context) {
        super(context);
        page = dom;
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

        String uri = dom.getPropertyByName("url");
        // Both null and an empty url skip loading, and nothing is loaded here.
        if (uri != null && !"".equals(uri)) {
            this.loadUrl(uri);
        }

        // Each construction replaces all eight helper objects on the controller, so building
        // another web view for the same controller discards the earlier helpers.
        dom.dataStore = new SensorDeltaListener();
        dom.sessionStore = new SessionStore();
        dom.mediaStore = new ConfigKeysTwo();
        dom.sensorStore = new VideoSurfaceCallback();
        dom.database = new DataBufferHelper(context, "database.sql", null, 1);
        dom.fileCache = new ImagePathConfig();
        dom.httpClient = new ConfigKeysOne();
        dom.deviceStore = new ConfigKeysThree();
    }

    @Override
    public HtmlElement getComponent() {
        return page;
    }

}

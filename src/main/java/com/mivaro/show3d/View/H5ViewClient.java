/*
 * Web client for SN3DShowH5View that reads its owner's package-visible fields. When a page
 * finishes loading and the owner's windowFlag is set, it calls the page's
 * onSN3DShowPositionChange(1). When a load error occurs and the owner has a default URL, it loads
 * that URL in the owner.
 */
package com.mivaro.show3d.View;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.show3d.Utils.Show3DLogger;

class H5ViewClient extends WebViewClient {
    final SN3DShowH5View owner;

    H5ViewClient(SN3DShowH5View owner) {
        this.owner = owner;
    }

    public boolean shouldOverrideUrlLoaTAG(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 当页面加载完的时候触发这个方法 *
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Show3DLogger.debug("page finish" + url + ",windowType=" + owner.windowType);
        if (owner.windowFlag) {
            // The flag is checked only when a load finishes, so setting it later has no effect
            // until the next page load.
            view.loadUrl("javascript:onSN3DShowPositionChange(1)");
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload also fires for failed subresources, so any failing resource switches the
        // view to the default URL.
        if (!TextUtils.isEmpty(owner.mDefaultUrl)) {
            owner.loadUrl(owner.mDefaultUrl);
        }
    }
}

package com.zalvovan.uiview;

import com.zalvovan.UIView;

/** Stand-in for the platform SDK's web view: a plain dialog showing the URL. */
public final class CommonWebView {
    private CommonWebView() {
    }

    public static void show(String url, UIView.UIViewListener listener) {
        if (url == null || url.isEmpty()) {
            listener.onFailed();
            return;
        }
        UIView.showDialog(url, listener);
    }
}

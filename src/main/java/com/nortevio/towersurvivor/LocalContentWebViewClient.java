package com.nortevio.towersurvivor;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

/**
 * Answers https://app-content.example/ from inside the app: /v3/<file> from the asset v3/<file>,
 * and every other path through the given loader. Anything else is left to the WebView.
 */
public class LocalContentWebViewClient extends WebViewClient {

    private final WebViewAssetLoader assetLoader;
    private final WebViewAssetLoader v3Loader;

    public LocalContentWebViewClient(WebViewAssetLoader assetLoader, Context context) {
        this.assetLoader = assetLoader;
        final WebViewAssetLoader.AssetsPathHandler assets = new WebViewAssetLoader.AssetsPathHandler(context);
        // The handler receives the path after "/v3/", so /v3/index.html reads the asset
        // v3/index.html.
        v3Loader = new WebViewAssetLoader.Builder()
                .setDomain("app-content.example")
                .addPathHandler("/v3/", path -> assets.handle("v3/" + path))
                .build();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The given loader is asked first; v3Loader is consulted only when it returns null, and
        // null from both leaves the request to the WebView.
        WebResourceResponse response = assetLoader.shouldInterceptRequest(request.getUrl());
        return response != null ? response : v3Loader.shouldInterceptRequest(request.getUrl());
    }
}

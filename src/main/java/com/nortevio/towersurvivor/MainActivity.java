/*
 * Hosts the game in a full-screen WebView. onCreate builds a WebViewAssetLoader that serves the
 * app's bundled assets and resources under a fixed https domain, and passes it to a
 * LocalContentWebViewClient subclass. It then loads the start page on that domain and turns on
 * JavaScript and DOM storage. Back presses move through WebView history first. Regaining window
 * focus reapplies the full-screen flags.
 */
package com.nortevio.towersurvivor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebViewAssetLoader;

public class MainActivity extends AppCompatActivity {

    private WebView mywebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .setDomain("app-content.example")
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
                .addPathHandler("/dist/", new WebViewAssetLoader.ResourcesPathHandler(this))
                .build();
        setContentView(R.layout.activity_main);
        mywebView = findViewById(R.id.webview);

        setFullScreen();

        // Always returns true, so the WebView itself never follows a link. URLs containing one of
        // the three Discord substrings are handed to an external app through ACTION_VIEW, and
        // every other link is dropped.
        mywebView.setWebViewClient(new LocalContentWebViewClient(assetLoader, this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @NonNull WebResourceRequest request) {
                Log.d("debug", "something happens");
                String url = request.getUrl().toString();
                Log.d("debug", url);
                if (url.contains("discord.com/invite/") || url.contains("discordapp") || url.contains("discord.gg")) {
                    Log.d("debug", "yesh");
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    view.getContext().startActivity(intent);
                }
                return true;
            }
        });

        mywebView.loadUrl("https://app-content.example/v3/index.html");

        WebSettings myWebSettings = mywebView.getSettings();

        myWebSettings.setTextZoom(100);
        myWebSettings.setJavaScriptEnabled(true);
        myWebSettings.setDomStorageEnabled(true);
    }

    private void setFullScreen() {

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav button
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void onBackPressed() {
        // Only when there is no earlier page does the default handling run, which finishes the
        // activity.
        if (mywebView.canGoBack()) {
            mywebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        super.onWindowFocusChanged(isFocus);
        // Runs only on gaining focus, so immersive mode is restored each time the window comes
        // back to the front.
        if (isFocus) {
            setFullScreen();
        }
    }
}

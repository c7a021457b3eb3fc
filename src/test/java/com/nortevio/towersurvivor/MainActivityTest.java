/*
 * Robolectric tests that start MainActivity and check its WebView from outside: the page it loads
 * and its settings, the full-screen and keep-screen-on window flags, how the installed client
 * answers resource requests and navigations, back handling and focus handling. start() builds a
 * fresh activity before each test, and the tests call the client's methods directly rather than
 * through a real page load.
 */
package com.nortevio.towersurvivor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PAGE = "https://app-content.example/v3/index.html";
    /**
     * Compared with assertEquals, so any extra or missing system UI flag fails the test.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = activity.findViewById(R.id.webview);
        // The client is read through the Robolectric shadow, giving the exact instance
        // MainActivity installed.
        client = shadowOf(webView).getWebViewClient();
    }

    // The client reads only getUrl() of a request.
    private static WebResourceRequest request(String url) {
        // The handler ignores which method was called and always returns the Uri, so calling a
        // method with another return type, such as a boolean one, would throw ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private int uiFlags() {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void startShowsTheLocalPageFullScreen() {
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals(100, webView.getSettings().getTextZoom());
        assertEquals(IMMERSIVE, uiFlags());
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void localContentIsServedFromTheApp() {
        WebResourceResponse page = client.shouldInterceptRequest(webView, request(PAGE));
        assertEquals("text/html", page.getMimeType());
        // The "\A" delimiter makes Scanner return the whole stream as a single token, so the check
        // covers the full page.
        assertTrue(new Scanner(page.getData()).useDelimiter("\\A").next().contains("<p>"));
        assertEquals("text/html", client.shouldInterceptRequest(webView,
                request("https://app-content.example/assets/v3/index.html")).getMimeType());
        // A missing file is expected to give a response with null data, not a null response.
        assertNull(client.shouldInterceptRequest(webView,
                request("https://app-content.example/v3/missing.js")).getData());
        // A different host gets no response at all, leaving the request to the WebView.
        assertNull(client.shouldInterceptRequest(webView, request("https://example.org/v3/index.html")));
    }

    @Test
    public void discordInvitesOpenElsewhereAndEveryNavigationIsCancelled() {
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://discord.gg/abc")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://discord.gg/abc"), intent.getData());

        // This URL is still reported as handled, yet the next assertion shows no activity starts,
        // so the navigation is simply dropped.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backWalksTheHistoryThenFinishes() {
        // Two entries give the first back press an earlier page to return to.
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory("https://app-content.example/v3/next.html");
        activity.onBackPressed();
        assertEquals(PAGE, webView.getUrl());
        assertFalse(activity.isFinishing());

        // With no earlier entry left, back is expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void regainingFocusRestoresFullScreen() {
        // Clearing every flag stands for the system bars coming back, so focus must restore the
        // full IMMERSIVE set.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, uiFlags());
    }
}

/*
 * Tests the web tabs of the main screen through the Robolectric shadow of each tab's inner
 * WebView. openTab switches to a tab and creates its fragment. shadow and client reach the
 * recorded WebView and its client, so the tests can fire page-start, finish, error and link
 * callbacks themselves. query rebuilds the parameters the fragment adds to a channel URL. Tests
 * can replace the backend's channel list answer, and the replacement is cleared after each test.
 */
package com.dy.citizen.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

import unnamed.AreaSession;
import unnamed.PageConfig;

public class WebFragmentTest extends AppTestCase {

    private static final String CHANNELS = "api/home/channels";

    @After
    public void restoreAnswers() {
        // The null answer gives the channel path its own answer back, so the replacement set in
        // channelUrlWithAQueryGetsTheParamsJoinedToIt does not reach later tests.
        backend.answer(CHANNELS, null);
    }

    /** Opens the tab; its X5 view runs on the system WebView here, which Robolectric records. */
    private static WebFragment openTab(MainActivity activity, int index, boolean pageLoads) {
        activity.switchTab(index);
        // Running the pending transactions at once creates the fragment and its views before they
        // are read.
        activity.getSupportFragmentManager().executePendingTransactions();
        WebFragment fragment = (WebFragment) activity.fragments.get(index);
        if (pageLoads) {
            // Fires the client's callbacks for a successful load. Tests that pass false see only
            // what the fragment loads on its own.
            shadow(fragment).performSuccessfulPageLoadClientCallbacks();
        }
        return fragment;
    }

    private static ShadowWebView shadow(WebFragment fragment) {
        return shadowOf((WebView) fragment.webView.getView());
    }

    private static WebViewClient client(WebFragment fragment) {
        return shadow(fragment).getWebViewClient();
    }

    private static String query(WebFragment fragment) {
        // Yields ?areaCode=<current area>&height=<status bar height>. A logged-in URL carries
        // &token= after these, and a channel URL that already has a query takes them after &.
        return "?areaCode=" + AreaSession.getArea().getAreaCode() + "&height="
                + ImmersionBar.getStatusBarHeight(fragment.getActivity());
    }

    /**
     * A bare main-frame GET with no headers, handed to onReceivedHttpError to stand for a failed
     * page.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void serviceTabLoadsItsChannelPageAndFollowsIt() {
        MainActivity activity = launch(MainActivity.class, null);
        WebFragment web = openTab(activity, 1, true);
        // The services channel page of tab 1 with the query appended. Once it has loaded, both the
        // loading and error views are hidden.
        String url = backend.baseUrl() + "page/tab-services" + query(web);
        assertTrue(waitFor(() -> url.equals(shadow(web).getLastLoadedUrl())));
        assertEquals(View.GONE, web.loadingView.getVisibility());
        assertEquals(View.GONE, web.errorView.getVisibility());
        // the first finished page is loaded once more, and only once
        assertEquals(1, shadow(web).getReloadInvocations());
        WebView inner = (WebView) web.webView.getView();
        // A later start and finish shows and hides the loading view but adds no reload, so the
        // count stays at 1.
        client(web).onPageStarted(inner, url, null);
        assertEquals(View.VISIBLE, web.loadingView.getVisibility());
        shadow(web).getWebChromeClient().onProgressChanged(inner, 100);
        client(web).onPageFinished(inner, url);
        assertEquals(View.GONE, web.loadingView.getVisibility());
        assertEquals(1, shadow(web).getReloadInvocations());

        // A 404 on the main frame shows the error view. Tapping it reloads (count 2), and the next
        // page start hides it again.
        client(web).onReceivedHttpError(inner, mainFrame(url),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, new ByteArrayInputStream(new byte[0])));
        assertEquals(View.VISIBLE, web.errorView.getVisibility());
        web.errorView.performClick();
        assertEquals(2, shadow(web).getReloadInvocations());
        client(web).onPageStarted(inner, url, null);
        assertEquals(View.GONE, web.errorView.getVisibility());

        // a link in the page opens through Router
        String link = backend.baseUrl() + "page/tab-1";
        // The client takes over the link (true) and starts a VIEW intent carrying that exact URL.
        assertTrue(client(web).shouldOverrideUrlLoading(inner, link));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void loggedInHeadlinesTabCarriesTheTokenUntilLogoutReplacesThePage() throws Exception {
        loginAs("13800000001");
        MainActivity activity = launch(MainActivity.class, null);
        WebFragment web = openTab(activity, 3, false);
        String page = backend.baseUrl() + "page/leading";
        // For a logged-in user, the token follows the area and height parameters.
        assertTrue(waitFor(() -> (page + query(web) + "&token=" + AreaSession.getToken()).equals(shadow(web).getLastLoadedUrl())));

        AreaSession.logout();
        // After logout, the fragment does not load the page anew. It runs a location.replace
        // script whose target is the same page without the token.
        EventBus.getDefault().post(new MessageEvent(PageConfig.LOGOUT_SUCCESS, true));
        String replaced = page + query(web);
        assertEquals("javascript:window.location.replace(\"" + replaced + "\")", shadow(web).getLastLoadedUrl());
        // the replace asked for stays in the page; the next link opens through Router again
        WebView inner = (WebView) web.webView.getView();
        assertFalse(client(web).shouldOverrideUrlLoading(inner, replaced));
        assertNull(nextScreen());
        assertTrue(client(web).shouldOverrideUrlLoading(inner, backend.baseUrl() + "page/leading-1"));
    }

    @Test
    public void channelUrlWithAQueryGetsTheParamsJoinedToIt() {
        // The one channel answered already holds ?from=app. substring(1) drops the leading ? of
        // query, so the expected URL is page/tab-services?from=app&areaCode=...&height=....
        backend.answer(CHANNELS, "[{\"channelId\":2514,\"channelName\":\"专区服务\",\"channelUrl\":\"/page/tab-services?from=app\"}]");
        MainActivity activity = launch(MainActivity.class, null);
        WebFragment web = openTab(activity, 1, false);
        String url = backend.baseUrl() + "page/tab-services?from=app&" + query(web).substring(1);
        assertTrue(waitFor(() -> url.equals(shadow(web).getLastLoadedUrl())));
    }

    @Test
    public void failedChannelListShowsTheErrorView() {
        // The channel list request fails once. The error view shows, the loading view stays hidden
        // and no URL is loaded.
        backend.failNext(CHANNELS);
        MainActivity activity = launch(MainActivity.class, null);
        WebFragment web = openTab(activity, 3, false);
        assertTrue(waitFor(() -> web.errorView.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, web.loadingView.getVisibility());
        assertNull(shadow(web).getLastLoadedUrl());
        // with no channel page, an area change has no page to replace
        web.onMessageEvent(new MessageEvent(PageConfig.AREA_CHANGED, true));
        assertNull(shadow(web).getLastLoadedUrl());
    }
}

/*
 * Shows a web channel page inside one of MainActivity's tabs. initData binds the views, registers
 * on the default EventBus, configures the DWebView and requests the channel list. The channel that
 * matches the activity's selected tab is loaded, with area code, status bar height and any token
 * appended by buildUrl. On login, logout or area events, the page is replaced in place using the
 * redirecting flag, which shouldOverrideUrlLoading reads. Other http links are handed to Router.
 * The loading, progress and error views are toggled by both the request callbacks and the WebView
 * callbacks.
 */
package com.dy.citizen.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.dy.citizen.MainActivity;
import com.dy.citizen.R;
import com.dy.citizen.librarybundle.TitleBaseFragment;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;
import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AreaSession;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpCallback;
import unnamed.JsApi;
import unnamed.PageConfig;
import unnamed.Router;
import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.DWebView;

public class WebFragment extends TitleBaseFragment {

    public DWebView webView;
    public View loadingView;
    public View errorView;
    public ProgressBar progressBar;
    public String url;
    public JsApi jsBridge;
    /**
     * Set only by onMessageEvent just before an in-place replace, and cleared by the next
     * navigation that shouldOverrideUrlLoading lets through.
     */
    public boolean redirecting = false;
    /**
     * Makes the first finished page trigger exactly one reload; nothing in this class sets it back
     * to false.
     */
    public boolean loaded = false;

    @Override
    public void initView(View view) {
        // errorView is assigned in initData, so this listener can only be attached once initData
        // has run.
        errorView.setOnClickListener(v -> webView.reload());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initData(View view) {
        setTitleHeaderVisible(false);
        loadingView = view.findViewById(R.id.inLoadView);
        progressBar = view.findViewById(R.id.progressBar);
        webView = view.findViewById(R.id.webView);
        errorView = view.findViewById(R.id.inErrorView);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initWebView();
        loadHomeChannels();
    }

    private void loadHomeChannels() {
        loadingView.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("parentId", 2511);
        AppHelper.createRequest(ApiUrls.HOME_CHANNEL_LIST)
                .params(params)
                .execute(new HttpCallback<List<HomeInfoBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(List<HomeInfoBean> channelList) {
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        // The hosting activity must be MainActivity, or this cast fails.
                        int selectIndex = ((MainActivity) activity).getSelectIndex();
                        // A page loads only when the channel id and tab index pair up (2514 with
                        // tab 1, 2516 with tab 3). For any other tab nothing loads and url stays
                        // null. If several channels match, the last one wins. url keeps the raw
                        // channel address so buildUrl can add fresh parameters later.
                        for (HomeInfoBean bean : channelList) {
                            if (bean.getChannelId() == 2514 && selectIndex == 1) {
                                url = bean.getChannelUrl();
                                webView.loadUrl(buildUrl(bean.getChannelUrl()));
                            } else if (bean.getChannelId() == 2516 && selectIndex == 3) {
                                url = bean.getChannelUrl();
                                webView.loadUrl(buildUrl(bean.getChannelUrl()));
                            }
                        }
                    }
                });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        jsBridge = new JsApi(activity);
        // Exposes the JsApi methods to page script under the bridge's default (null) namespace.
        webView.addJavascriptObject(jsBridge, null);
        // Clearing the cache here and using LOAD_NO_CACHE below makes pages come from the network
        // each time.
        webView.clearCache(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setSupportZoom(true);
        // Appends ";" plus the app package name to the stock user agent, so pages can see they run
        // inside this app.
        String webUserAgent = webView.getSettings().getUserAgentString() + ";" + activity.getPackageName();
        webView.getSettings().setUserAgentString(webUserAgent);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Geolocation data is stored under the app's private "database" directory.
        String dir = activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
                // Only the first completed page triggers reloadWeb. The reload's own finish sees
                // loaded as true, which stops a loop.
                if (!loaded) {
                    loaded = true;
                    reloadWeb();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
                super.onPageStarted(webView, pageUrl, bitmap);
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                // Only a main-frame HTTP error shows the error view; failures of images or scripts
                // are ignored.
                if (webResourceRequest.isForMainFrame()) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // On any SSL error the load is cancelled, and no error view is shown for it.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                // Links open in a new page unless a location replace was requested
                if (!redirecting && pageUrl.startsWith("http")) {
                    Router.openUrl(activity, pageUrl, -1);
                    return true;
                } else {
                    // The flag is cleared after one pass-through, so later http links go back to
                    // Router. Non-http URLs also take this branch and load in the WebView.
                    redirecting = false;
                    return super.shouldOverrideUrlLoading(webView, pageUrl);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Both indicators hide only at 100%; the bar's value is still updated on every
                // call.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading stops before the WebView is destroyed, then the fragment unregisters so bus
        // events no longer reach a destroyed view.
        webView.stopLoading();
        webView.destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // The subscription takes Object, so it receives every event on the default bus; each one
        // must be a MessageEvent for this cast.
        MessageEvent messageEvent = (MessageEvent) event;
        // Without a channel page yet (still loading, or failed) there is no page to replace.
        if (url != null && (messageEvent.getTag().equals(PageConfig.LOGIN_SUCCESS) ||
                messageEvent.getTag().equals(PageConfig.LOGOUT_SUCCESS) ||
                messageEvent.getTag().equals(PageConfig.AREA_SELECTED) ||
                messageEvent.getTag().equals(PageConfig.AREA_CHANGED))) {
            // Setting the flag first lets the replace navigation stay inside this WebView instead
            // of going to Router. The URL is rebuilt, so the new area code and token take effect.
            redirecting = true;
            webView.loadUrl("javascript:window.location.replace(\"" + buildUrl(url) + "\")");
        }
    }

    /**
     * Appends the parameters with "&" if the URL already has a query, else with "?". For example,
     * "/p?a=1" gives "/p?a=1&areaCode=C&height=H", plus "&token=T" only when a token is present.
     * Values are appended without URL encoding. AreaSession.getArea() must return an area.
     */
    private String buildUrl(String url) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url.contains("?") ? "&" : "?");
        stringBuffer.append("areaCode=");
        stringBuffer.append(AreaSession.getArea().getAreaCode());
        stringBuffer.append("&height=");
        stringBuffer.append(ImmersionBar.getStatusBarHeight(activity));
        if (!TextUtils.isEmpty(AreaSession.getToken())) {
            stringBuffer.append("&token=");
            stringBuffer.append(AreaSession.getToken());
        }
        return url + stringBuffer.toString();
    }

    public void reloadWeb() {
        // Reloads whatever page is current; it is called once from onPageFinished through the
        // loaded flag.
        webView.reload();
    }
}

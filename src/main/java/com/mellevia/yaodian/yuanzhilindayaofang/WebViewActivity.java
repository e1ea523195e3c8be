/*
 * Shows one web page in a WebView and attaches JsBridge as TWAPI only while the page's host
 * matches the configured server. The activity registers with ActivityHelper on creation, so the
 * page can close it through the bridge's PageBack. setupWebView reads the url extra, tags the user
 * agent with the app version, and installs clients for navigation, progress and load errors. It
 * then enables storage and caching, exposes the bridge and loads the page.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mellevia.yaoqi.gddptyy.R;

public class WebViewActivity extends AppCompatActivity {

    public WebView webView;
    private ProgressBar progressBar;
    private String url;
    private JsBridge jsBridge;

    /**
     * Starts the activity with url and title extras; only url is read here.
     */
    public static void open(Activity parent, String url, String title) {
        Intent intent = new Intent(parent, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        parent.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.a5);
        webView = findViewById(R.id.f4);
        progressBar = findViewById(R.id.e);
        // Registering here lets a later PageBack call from the page pop this activity.
        ActivityHelper.getInstance().pushActivity(this);
        setupWebView();
    }

    private void setupWebView() {
        url = getIntent().getStringExtra("url");
        // Appends ";TWAPP:v" plus the version name and ",apk" to the user agent, so the server can
        // tell in-app requests from browser ones.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ";TWAPP:v" + AppUtils.getVersionName(this) + ",apk");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge is decided again for each new URL, because adding or removing a
                // JavaScript interface only takes effect on the next page load. When the hit test
                // has a known type, as after a tap on a link, the URL is loaded here and reported
                // as handled; otherwise returning false lets the WebView load it.
                Log.e("shouldOverrideUrl", url);
                exposeBridge(url);
                if (webView.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // 当加载结束后调用的方法
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the bundled fail.html from the assets.
                webView.loadUrl("file:///android_asset/fail.html");
            }

        });

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);//设置缓存路径
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The bridge must exist before the first exposeBridge call, or null would be registered
        // for the initial page.
        jsBridge = new JsBridge(this);
        exposeBridge(url);
        //Android 4.4后，WebView使用的是Chromium内核，提供了一种调试机制，
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.loadUrl(url);
    }

    /** Only the shop's own pages get the native bridge. */
    private void exposeBridge(String pageUrl) {
        if (TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(AppConfig.SERVER_URL).getHost())) {
            webView.addJavascriptInterface(jsBridge, "TWAPI");
        } else {
            webView.removeJavascriptInterface("TWAPI");
        }
    }
}

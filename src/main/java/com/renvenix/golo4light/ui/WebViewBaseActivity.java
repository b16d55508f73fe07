/*
 * Base activity that shows a web page in a WebView built in code, with the title and url read from
 * the start intent's extras. The initView overloads create the WebView with JavaScript, wide
 * viewport and no caching, then hand it to BaseActivity's initView as the content. loadUrl shows a
 * loading view that HelloWebViewClient hides when a page finishes, and the back key walks web
 * history before leaving the screen.
 */
package com.renvenix.golo4light.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.zb.R;

/**
 * 基类
 *
 */
public class WebViewBaseActivity extends BaseActivity {
    protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = startIntent.getStringExtra("title");
		String url = startIntent.getStringExtra("url");
		// Must run before loadUrl, which needs webView to exist.
		initView(title);
		loadUrl(url);
	}


    protected void initView(int titleStringId, int... rightResId) {
        initView(getString(titleStringId), rightResId);
    }


    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(String title, int... rightResId) {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Together with clearCache(true), every load is fetched from the network instead of the
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.setWebViewClient(new HelloWebViewClient());
        initView(title, webView, rightResId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * 加载url
     *
     * @param url
     */
    protected void loadUrl(String url) {
        // A missing WebView or an empty url only shows a toast and loads nothing.
        if (webView == null || TextUtils.isEmpty(url)) {
            Toast.makeText(this, "url is not null", Toast.LENGTH_LONG).show();
        } else {
            showLoadView(true, R.string.loading);
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page instead of closing the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView; returning true keeps navigation inside the
            // app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading view shown by loadUrl once the page finishes.
            showLoadView(false);
        }
    }
}

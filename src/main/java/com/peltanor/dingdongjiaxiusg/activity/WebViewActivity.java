/*
 * Builds the launch intent and, through the ActionBarActivity hooks, supplies the layout, sets the
 * bar title and loads the URL into a WebView with JavaScript enabled.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltanor.dingdongjiaxiusg.R;

/**
 * Shows a web page under the titled bar. Extras: "webUrl", "title".
 */
public class WebViewActivity extends ActionBarActivity {

    private WebView webView;

    /**
     * Callers should use this so the extra keys match the ones read in onActionBarCreate and
     * initData.
     */
    public static Intent getIntent(Context context, String webUrl, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initData() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}

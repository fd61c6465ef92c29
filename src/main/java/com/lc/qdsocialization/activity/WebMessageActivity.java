/*
 * Loads the address from the "link" extra into a WebView that keeps all navigation inside itself.
 * The back row steps back through the page history before it closes the screen, and the WebView is
 * destroyed along with the activity.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.util.UtilToast;

/**
 * Shows the page of a message whose "link" extra is a web address.
 */
public class WebMessageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_back;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_message);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode scales pages laid out for a larger width
        // down to fit the screen when they first load.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links inside the page stay in this WebView instead of opening a browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String link = getIntent().getStringExtra("link");
        // A missing or blank link only shows a toast. The WebView stays empty and the screen stays
        // open.
        if (link == null || link.trim().length() == 0) {
            UtilToast.show("暂无详情");
        } else {
            // The trimmed value is loaded, so surrounding spaces in the extra do not reach
            // loadUrl.
            webview.loadUrl(link.trim());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                // Back first unwinds pages opened inside the WebView, and closes the screen only
                // once there is no history left.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity finishes tearing down, and it is not used
        // after this point.
        webview.destroy();
        super.onDestroy();
    }
}

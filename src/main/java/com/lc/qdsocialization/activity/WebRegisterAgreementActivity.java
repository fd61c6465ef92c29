/*
 * Wraps the agreement text from string resources in a minimal HTML page and shows it in a WebView.
 * The back row only closes the screen.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lc.qdsocialization.R;

/**
 * 用户协议: the registration agreement, a local HTML text in a WebView.
 */
public class WebRegisterAgreementActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_back;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        // The resource text is inserted as raw HTML, so any markup in it renders. The utf-8 meta
        // tag and encoding argument make sure the Chinese text decodes correctly.
        webview.loadDataWithBaseURL(null, "<html><head><meta charset=\"utf-8\"/></head><body style=\"padding:8px;color:#303030\">"
                + getString(R.string.register_agreement) + "</body></html>", "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_back) {
            finish();
        }
    }
}

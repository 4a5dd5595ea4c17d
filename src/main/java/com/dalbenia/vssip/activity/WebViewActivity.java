package com.dalbenia.vssip.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the URL extra in a web view, titled with the Title extra.
 */
public class WebViewActivity extends BaseActivity {

     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setTitle(getIntent().getStringExtra("Title"));
          WebView webView = new WebView(this);
          webView.setWebViewClient(new WebViewClient());
          setContentView(webView);
          webView.loadUrl(getIntent().getStringExtra("URL"));
     }
}

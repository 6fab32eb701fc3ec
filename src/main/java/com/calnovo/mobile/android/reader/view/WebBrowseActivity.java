/*
 * Loads the address from the uri extra in a WebView with JavaScript enabled and the cache cleared.
 * Every link followed stays in the same view. Back closes the screen once the page history is used
 * up.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calnovo.mobile.android.reader.R;

/**
 * Simple Activity that shows a web page in a WebView, together with a
 * loading indicator.
 */
public class WebBrowseActivity extends BaseActivity {

   /** WebView to load the page in. */
   private WebView webView;

   /** Loading progress indicator. */
   protected ProgressBar progressBar;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.web_browse);

      getActionBar().setDisplayHomeAsUpEnabled(true);

      webView = (WebView) findViewById(R.id.web);
      webView.setVisibility(WebView.VISIBLE);
      progressBar = (ProgressBar) findViewById(R.id.progress);
      progressBar.setVisibility(ProgressBar.VISIBLE);
      webView.setWebChromeClient(new WebBrowseChromeClient(this));

      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      // The true argument also deletes the disk cache files, not just memory.
      webView.clearCache(true);
      webView.setScrollContainer(false);
      // Loading the URL here and returning true keeps each link in this WebView rather than
      // handing it to another app.
      webView.setWebViewClient(new WebViewClient() {

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
         }
      });
      // Extras must exist and the uri value must be a String; a missing key passes null to
      // loadUrl.
      final String uri = (String) getIntent().getExtras().get("uri");
      webView.loadUrl(uri);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back with no history left: tear down the WebView and close.
      if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
         webView.stopLoading();
         webView.clearCache(true);
         webView.destroy();
         finish();
      }
      // Back with history left falls through to super unchanged. After the teardown above, super
      // still handles that key too.
      return super.onKeyDown(keyCode, event);
   }
}

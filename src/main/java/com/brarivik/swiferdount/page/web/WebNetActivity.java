/*
 * Shows the page named by the "url" extra in a JavaScript-enabled WebView, with the optional
 * "title" extra in the header. It closes at once if no URL is given. Links open inside the same
 * WebView, and a progress bar tracks loading and hides at 100. The back key walks the WebView
 * history before leaving. When the title matches the privacy-policy string, the first complete
 * load is timed and reported as event 118.
 */
package com.brarivik.swiferdount.page.web;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.base.NormalViewModel;
import com.brarivik.swiferdount.databinding.ActivityNetWebBinding;

public class WebNetActivity extends BaseActivity<NormalViewModel, ActivityNetWebBinding> implements View.OnClickListener {
  /**
   * True only between the start report and the first load that reaches 100%.
   */
  private boolean timingEnabled;
  private long loadStartTime;

  @Override
  protected void initView() {
    binding.setOnclickListener(this);
    String url = getIntent().getStringExtra("url");
    String title = getIntent().getStringExtra("title");
    // A null or empty URL ends the activity before any WebView setup or reporting.
    if (url == null || url.isEmpty()) {
      finish();
      return;
    }
    if (title != null) {
      binding.titleText.setText(title);
    }
    // The title must equal the string resource's text exactly; a null title turns timing off.
    timingEnabled = title != null && title.equals(getString(R.string.privacy_policy));
    if (timingEnabled) {
      loadStartTime = SystemClock.elapsedRealtime();
      // Event 118 with result 0 marks the start; result 1 below carries the elapsed milliseconds,
      // once, for the first full load.
      ReportManager.getInstance().reportEvent(118, "", 0, 0, loadStartTime);
    }
    binding.webView.getSettings().setJavaScriptEnabled(true);
    binding.webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        binding.loadingBar.setProgress(newProgress);
        if (newProgress == 100) {
          binding.loadingBar.setVisibility(View.GONE);
          if (timingEnabled) {
            // Both ends use elapsedRealtime, which wall-clock changes do not affect. reportEvent
            // sends durations of 20 minutes or more as 0, so a 2,500 ms load is sent as 2,500.
            long takeup = SystemClock.elapsedRealtime() - loadStartTime;
            ReportManager.getInstance()
                    .reportEvent(118, "", 1, takeup, SystemClock.elapsedRealtime());
            // Cleared so that later 100% callbacks, such as after following a link, send nothing
            // more.
            timingEnabled = false;
          }
        }
        super.onProgressChanged(view, newProgress);
      }
    });

    binding.webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation in this WebView rather than
        // passing it to another app.
        view.loadUrl(url);
        return true;
      }
    });

    binding.webView.loadUrl(url);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_net_web;
  }

  @Override
  protected void initData() {

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_back) {
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back steps through the page history first. Only when there is no history does the key fall
    // through to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack()) {
      binding.webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}

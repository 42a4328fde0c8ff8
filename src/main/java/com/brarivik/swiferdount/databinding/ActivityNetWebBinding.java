/*
 * Holds typed references to a screen with a back text, a title, a loading bar and a WebView, plus
 * one bindable click listener. Only tvBack takes that listener; the title, bar and WebView receive
 * nothing from this binding.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityNetWebBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final WebView webView;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityNetWebBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvBack, TextView titleText, ProgressBar loadingBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBack = tvBack;
    this.titleText = titleText;
    this.loadingBar = loadingBar;
    this.webView = webView;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}

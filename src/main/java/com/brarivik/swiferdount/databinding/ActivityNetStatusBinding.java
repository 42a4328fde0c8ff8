/*
 * Holds typed references to the network status screen's back text, test button, and download,
 * upload and latency texts, plus one bindable click listener. The concrete subclass attaches that
 * listener to the back and test controls.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityNetStatusBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBack;

  /**
   * This is a Button rather than a TextView. It and btnBack are the only views that take the
   * shared listener.
   */
  @NonNull
  public final Button btnTest;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final TextView uploadText;

  @NonNull
  public final TextView latencyText;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityNetStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnBack, Button btnTest, TextView downloadText, TextView uploadText, TextView latencyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnTest = btnTest;
    this.downloadText = downloadText;
    this.uploadText = uploadText;
    this.latencyText = latencyText;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}

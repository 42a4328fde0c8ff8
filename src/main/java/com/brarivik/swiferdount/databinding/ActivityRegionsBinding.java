/*
 * Exposes typed handles to a screen's back and retry controls, its list and a deferred empty-state
 * stub, plus one click listener that a subclass applies to both controls when setOnclickListener
 * is called.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityRegionsBinding extends ViewDataBinding {
  @NonNull
  public final TextView ivBack;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A proxy rather than a view: the empty-state layout and its binding exist only once the stub
   * has been inflated.
   */
  @NonNull
  public final ViewStubProxy emptyStub;

  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityRegionsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView ivBack, TextView btnRetry, RecyclerView recyclerView, ViewStubProxy emptyStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.btnRetry = btnRetry;
    this.recyclerView = recyclerView;
    this.emptyStub = emptyStub;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}

/*
 * Handles for the answer screen: a back text view and the answer list, plus the bindable click
 * listener that the concrete binding gives to the back view.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityAnswerBinding extends ViewDataBinding {
  @NonNull
  public final TextView iconBack;

  @NonNull
  public final RecyclerView answerList;

  /**
   * Only the back view receives this listener. The list is not wired by the binding.
   */
  @Bindable
  protected View.OnClickListener mOnclickListener;

  /**
   * Fills both handles once. Being final, they name the same views for the binding's life.
   */
  protected ActivityAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView iconBack, RecyclerView answerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconBack = iconBack;
    this.answerList = answerList;
  }

  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}

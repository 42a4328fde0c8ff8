/*
 * Keeps the question TextView and answer TextView of a FAQ row as public final fields, each set
 * once when the concrete binding is built.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemFaqBinding extends ViewDataBinding {
  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView answerText;

  protected ItemFaqBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView questionText, TextView answerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.questionText = questionText;
    this.answerText = answerText;
  }
}

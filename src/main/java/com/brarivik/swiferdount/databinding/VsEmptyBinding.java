/*
 * Holds the views of one layout as final fields: a root ConstraintLayout, three guidelines and an
 * image view. The class is abstract and is filled only through its protected constructor, which
 * first passes the binding component, root view and local field count to ViewDataBinding and then
 * stores each view unchanged.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class VsEmptyBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Guideline vprStart;

  @NonNull
  public final Guideline vprEnd;

  @NonNull
  public final Guideline vpBottomGl;

  @NonNull
  public final ImageView vplProgressBar;

  protected VsEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout root, Guideline vprStart, Guideline vprEnd, Guideline vpBottomGl, ImageView vplProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.vprStart = vprStart;
    this.vprEnd = vprEnd;
    this.vpBottomGl = vpBottomGl;
    this.vplProgressBar = vplProgressBar;
  }
}

/*
 * Exposes a region list cell as public final fields: its ConstraintLayout, a flag image, and two
 * text views for name and country. The constructor stores each view once. regionCell is the row's
 * root, because the concrete binding passes slot 0 for it.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemRegionBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout regionCell;

  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView countryText;

  protected ItemRegionBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout regionCell, ImageView flagImage, TextView nameText, TextView countryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.regionCell = regionCell;
    this.flagImage = flagImage;
    this.nameText = nameText;
    this.countryText = countryText;
  }
}

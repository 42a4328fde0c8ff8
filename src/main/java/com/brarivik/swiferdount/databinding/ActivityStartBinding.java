/*
 * Exposes typed handles to a start screen's background video view, logo image and reminder text;
 * it carries no bindable variables, so a subclass only fills these fields through the constructor.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brarivik.swiferdount.view.surfaceview.BackgroundVideoView;

public abstract class ActivityStartBinding extends ViewDataBinding {
  @NonNull
  public final BackgroundVideoView backgroundVideo;

  @NonNull
  public final ImageView logoLeft;

  @NonNull
  public final TextView reminder;

  protected ActivityStartBinding(Object _bindingComponent, View _root, int _localFieldCount, BackgroundVideoView backgroundVideo, ImageView logoLeft, TextView reminder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundVideo = backgroundVideo;
    this.logoLeft = logoLeft;
    this.reminder = reminder;
  }
}

/*
 * Holds typed references to every part of the main screen: the drawer that is the root, the
 * connect button, nine menu entries, four nested layout bindings, four lazily inflated stubs, and
 * the status and progress views. It also holds one bindable click listener. The concrete subclass
 * fills every field from a single pass over the layout and decides which views receive the
 * listener. Each field is final and assigned once in the constructor.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brarivik.swiferdount.view.LineProgressView;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * The clickable container of the connect control. It receives the shared listener together with
   * the menu entries.
   */
  @NonNull
  public final FrameLayout connectBtn;

  @NonNull
  public final LinearLayout panelLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView menuAbout;

  @NonNull
  public final TextView menuApps;

  @NonNull
  public final TextView menuFaq;

  @NonNull
  public final TextView menuFeedback;

  @NonNull
  public final TextView menuIp;

  @NonNull
  public final TextView menuPrivacy;

  @NonNull
  public final TextView menuSetting;

  @NonNull
  public final TextView menuShare;

  @NonNull
  public final TextView menuSpeed;

  /**
   * This is the binding of a nested layout, not a view. Its own views are reached through it, and
   * the parent forwards the listener, invalidation and lifecycle owner to it.
   */
  @NonNull
  public final IncludeMainTopBinding includeMainTop;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView mainImage;

  /**
   * Wraps a ViewStub whose layout is inflated only on demand. Until then its root and binding are
   * absent, so callers have to check before using them.
   */
  @NonNull
  public final ViewStubProxy disconnectedStub;

  @NonNull
  public final ViewStubProxy connectingStub;

  @NonNull
  public final ViewStubProxy connectedStub;

  @NonNull
  public final ViewStubProxy failedStub;

  @NonNull
  public final LineProgressView progressView;

  @NonNull
  public final View spacerView;

  @NonNull
  public final LinearLayout statusPanel;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final IncludeSpeedInfoBinding includeSpeedInfo;

  @NonNull
  public final IncludeConnectedBinding includeConnected;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final IncludeMainTestBinding includeMainTest;

  /**
   * One handler serves every clickable view on this screen. It receives the clicked View in
   * onClick and has to tell the views apart from that.
   */
  @Bindable
  protected View.OnClickListener mOnclickListener;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, DrawerLayout drawerLayout, FrameLayout connectBtn, LinearLayout panelLayout, LinearLayout contentLayout, TextView menuAbout, TextView menuApps, TextView menuFaq, TextView menuFeedback, TextView menuIp, TextView menuPrivacy, TextView menuSetting, TextView menuShare, TextView menuSpeed, IncludeMainTopBinding includeMainTop, TextView titleText, TextView subtitleText, ImageView mainImage, ViewStubProxy disconnectedStub, ViewStubProxy connectingStub, ViewStubProxy connectedStub, ViewStubProxy failedStub, LineProgressView progressView, View spacerView, LinearLayout statusPanel, TextView statusText, IncludeSpeedInfoBinding includeSpeedInfo, IncludeConnectedBinding includeConnected, FrameLayout contentFrame, IncludeMainTestBinding includeMainTest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.connectBtn = connectBtn;
    this.panelLayout = panelLayout;
    this.contentLayout = contentLayout;
    this.menuAbout = menuAbout;
    this.menuApps = menuApps;
    this.menuFaq = menuFaq;
    this.menuFeedback = menuFeedback;
    this.menuIp = menuIp;
    this.menuPrivacy = menuPrivacy;
    this.menuSetting = menuSetting;
    this.menuShare = menuShare;
    this.menuSpeed = menuSpeed;
    this.includeMainTop = includeMainTop;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.mainImage = mainImage;
    this.disconnectedStub = disconnectedStub;
    this.connectingStub = connectingStub;
    this.connectedStub = connectedStub;
    this.failedStub = failedStub;
    this.progressView = progressView;
    this.spacerView = spacerView;
    this.statusPanel = statusPanel;
    this.statusText = statusText;
    this.includeSpeedInfo = includeSpeedInfo;
    this.includeConnected = includeConnected;
    this.contentFrame = contentFrame;
    this.includeMainTest = includeMainTest;
  }

  /**
   * Stores the listener and schedules it onto the clickable views and the nested bindings for the
   * next binding pass.
   */
  public abstract void setOnclickListener(@Nullable View.OnClickListener onclickListener);
}

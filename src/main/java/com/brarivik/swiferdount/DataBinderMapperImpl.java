/*
 * Maps layout resource ids to this module's generated data binding classes for AndroidX Data
 * Binding. getDataBinder turns an R.layout id into a local case number through LAYOUT_IDS. It then
 * checks the root view's tag against the expected "layout/<name>_0" string and constructs the
 * matching BindingImpl. getLayoutId does the reverse lookup from that same tag string through
 * InnerLayoutIdLookup. convertBrIdToString names the bindable property ids, and
 * collectDependencies adds the library's base adapters mapper. LAYOUT_IDS, the switch cases and
 * InnerLayoutIdLookup must list the same layouts with the same tag strings, or a lookup in one
 * direction succeeds while the other fails.
 */
package com.brarivik.swiferdount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brarivik.swiferdount.databinding.ActivityAdDetailBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityAnswerBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityConfigBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityDonutAboutBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityEmailToBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityIpDetailBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityMainBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityNetStatusBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityNetWebBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityPackageVpnBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityRegionsBindingImpl;
import com.brarivik.swiferdount.databinding.ActivityStartBindingImpl;
import com.brarivik.swiferdount.databinding.BoxOutterBindingImpl;
import com.brarivik.swiferdount.databinding.FragmentAdDurationBindingImpl;
import com.brarivik.swiferdount.databinding.FragmentAdVpnOffBindingImpl;
import com.brarivik.swiferdount.databinding.FragmentAdVpnStartedBindingImpl;
import com.brarivik.swiferdount.databinding.IncludeConnectedBindingImpl;
import com.brarivik.swiferdount.databinding.IncludeMainTestBindingImpl;
import com.brarivik.swiferdount.databinding.IncludeMainTopBindingImpl;
import com.brarivik.swiferdount.databinding.IncludeSpeedInfoBindingImpl;
import com.brarivik.swiferdount.databinding.ItemAppInfoBindingImpl;
import com.brarivik.swiferdount.databinding.ItemFaqBindingImpl;
import com.brarivik.swiferdount.databinding.ItemRegionBindingImpl;
import com.brarivik.swiferdount.databinding.ServerOkBindingImpl;
import com.brarivik.swiferdount.databinding.ServerOkFailedBindingImpl;
import com.brarivik.swiferdount.databinding.ServerOkNotBindingImpl;
import com.brarivik.swiferdount.databinding.ServerOkingBindingImpl;
import com.brarivik.swiferdount.databinding.ViewStubAdmobNativeAdBindingImpl;
import com.brarivik.swiferdount.databinding.ViewStubFacebookNativeAdBindingImpl;
import com.brarivik.swiferdount.databinding.ViewStubFacebookNativeAdSubBindingImpl;
import com.brarivik.swiferdount.databinding.VsEmptyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are the local case numbers 1 to 31 used by the switch in
   * getDataBinder. SparseIntArray.get returns 0 for a missing key, so 0 is kept free to mean "not
   * a layout of this module". The 31 is only the starting capacity, not a limit.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(31);

  static {
    // Each number must match the case that builds the binding for the same layout. Swapping two
    // numbers would make the tag check throw for both layouts, because each case compares against
    // its own fixed tag string.
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_ad_detail, 1);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_answer, 2);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_config, 3);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_donut_about, 4);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_email_to, 5);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_ip_detail, 6);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_main, 7);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_net_status, 8);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_net_web, 9);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_package_vpn, 10);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_regions, 11);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.activity_start, 12);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.box_outter, 13);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.fragment_ad_duration, 14);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.fragment_ad_vpn_off, 15);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.fragment_ad_vpn_started, 16);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.include_connected, 17);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.include_main_test, 18);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.include_main_top, 19);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.include_speed_info, 20);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.item_app_info, 21);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.item_faq, 22);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.item_region, 23);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.server_ok, 24);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.server_ok_failed, 25);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.server_ok_not, 26);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.server_oking, 27);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.view_stub_admob_native_ad, 28);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.view_stub_facebook_native_ad, 29);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.view_stub_facebook_native_ad_sub, 30);
    LAYOUT_IDS.put(com.brarivik.swiferdount.R.layout.vs_empty, 31);
  }

  /**
   * Builds the binding for a layout with a single root view. Example: R.layout.activity_main maps
   * to 7 in LAYOUT_IDS, case 7 expects the tag "layout/activity_main_0" on the inflated root, and
   * it returns a new ActivityMainBindingImpl(component, view). Layouts not in LAYOUT_IDS return
   * null. A known layout whose root has no tag or the wrong tag throws instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, which skips the whole block.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts of this module, so views of other layouts may carry any
      // tag or none.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, and LAYOUT_IDS only holds values 1 to 31,
      // which all have a case.
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // and reaches the exception below rather than causing a ClassCastException.
          if ("layout/activity_ad_detail_0".equals(tag)) {
            return new ActivityAdDetailBindingImpl(component, view);
          }
          // The message carries the received tag, which shows which layout the view was actually
          // inflated from.
          throw new IllegalArgumentException("The tag for activity_ad_detail is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_answer_0".equals(tag)) {
            return new ActivityAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_answer is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_config_0".equals(tag)) {
            return new ActivityConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_config is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_donut_about_0".equals(tag)) {
            return new ActivityDonutAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_donut_about is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_email_to_0".equals(tag)) {
            return new ActivityEmailToBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_email_to is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_ip_detail_0".equals(tag)) {
            return new ActivityIpDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ip_detail is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_net_status_0".equals(tag)) {
            return new ActivityNetStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_net_status is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_net_web_0".equals(tag)) {
            return new ActivityNetWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_net_web is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_package_vpn_0".equals(tag)) {
            return new ActivityPackageVpnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_package_vpn is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_regions_0".equals(tag)) {
            return new ActivityRegionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_regions is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/box_outter_0".equals(tag)) {
            return new BoxOutterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for box_outter is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_ad_duration_0".equals(tag)) {
            return new FragmentAdDurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ad_duration is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/fragment_ad_vpn_off_0".equals(tag)) {
            return new FragmentAdVpnOffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ad_vpn_off is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_ad_vpn_started_0".equals(tag)) {
            return new FragmentAdVpnStartedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ad_vpn_started is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/include_connected_0".equals(tag)) {
            return new IncludeConnectedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_connected is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/include_main_test_0".equals(tag)) {
            return new IncludeMainTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_main_test is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/include_main_top_0".equals(tag)) {
            return new IncludeMainTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_main_top is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/include_speed_info_0".equals(tag)) {
            return new IncludeSpeedInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_speed_info is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_app_info_0".equals(tag)) {
            return new ItemAppInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_app_info is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/item_faq_0".equals(tag)) {
            return new ItemFaqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_faq is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/item_region_0".equals(tag)) {
            return new ItemRegionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_region is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/server_ok_0".equals(tag)) {
            return new ServerOkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for server_ok is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/server_ok_failed_0".equals(tag)) {
            return new ServerOkFailedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for server_ok_failed is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/server_ok_not_0".equals(tag)) {
            return new ServerOkNotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for server_ok_not is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/server_oking_0".equals(tag)) {
            return new ServerOkingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for server_oking is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/view_stub_admob_native_ad_0".equals(tag)) {
            return new ViewStubAdmobNativeAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_stub_admob_native_ad is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/view_stub_facebook_native_ad_0".equals(tag)) {
            return new ViewStubFacebookNativeAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_stub_facebook_native_ad is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/view_stub_facebook_native_ad_sub_0".equals(tag)) {
            return new ViewStubFacebookNativeAdSubBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_stub_facebook_native_ad_sub is invalid. Received: " + tag);
        }
        // A new layout needs a case with the next free number, a LAYOUT_IDS entry with that same
        // number, and a matching InnerLayoutIdLookup key.
        case  31: {
          if ("layout/vs_empty_0".equals(tag)) {
            return new VsEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vs_empty is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layouts outside this module, whose ids LAYOUT_IDS.get mapped to 0.
    return null;
  }

  /**
   * Variant for layouts whose binding spans several root views; the tag is taken from the first
   * view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for every layout of this module this method returns null once the
      // first view has a tag. It still throws when that tag is null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: "layout/item_faq_0" gives R.layout.item_faq. A null
   * tag, or a tag not in the table, gives 0, the same value LAYOUT_IDS uses for a missing entry.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static initializer, so the map is built
    // only if a tag lookup is ever made.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, since unboxing a null Integer would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a bindable id; for example, 2 gives "version". Ids outside 0 to
   * 2 give null, because SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list and a new dependency mapper are created on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the tag-to-layout map. As a nested static class it is initialised on its first use,
   * not when DataBinderMapperImpl loads.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(31);

    static {
      // Keys are the same strings the switch in getDataBinder expects. A key changed here without
      // changing its case makes getLayoutId and getDataBinder disagree about that layout.
      sKeys.put("layout/activity_ad_detail_0", com.brarivik.swiferdount.R.layout.activity_ad_detail);
      sKeys.put("layout/activity_answer_0", com.brarivik.swiferdount.R.layout.activity_answer);
      sKeys.put("layout/activity_config_0", com.brarivik.swiferdount.R.layout.activity_config);
      sKeys.put("layout/activity_donut_about_0", com.brarivik.swiferdount.R.layout.activity_donut_about);
      sKeys.put("layout/activity_email_to_0", com.brarivik.swiferdount.R.layout.activity_email_to);
      sKeys.put("layout/activity_ip_detail_0", com.brarivik.swiferdount.R.layout.activity_ip_detail);
      sKeys.put("layout/activity_main_0", com.brarivik.swiferdount.R.layout.activity_main);
      sKeys.put("layout/activity_net_status_0", com.brarivik.swiferdount.R.layout.activity_net_status);
      sKeys.put("layout/activity_net_web_0", com.brarivik.swiferdount.R.layout.activity_net_web);
      sKeys.put("layout/activity_package_vpn_0", com.brarivik.swiferdount.R.layout.activity_package_vpn);
      sKeys.put("layout/activity_regions_0", com.brarivik.swiferdount.R.layout.activity_regions);
      sKeys.put("layout/activity_start_0", com.brarivik.swiferdount.R.layout.activity_start);
      sKeys.put("layout/box_outter_0", com.brarivik.swiferdount.R.layout.box_outter);
      sKeys.put("layout/fragment_ad_duration_0", com.brarivik.swiferdount.R.layout.fragment_ad_duration);
      sKeys.put("layout/fragment_ad_vpn_off_0", com.brarivik.swiferdount.R.layout.fragment_ad_vpn_off);
      sKeys.put("layout/fragment_ad_vpn_started_0", com.brarivik.swiferdount.R.layout.fragment_ad_vpn_started);
      sKeys.put("layout/include_connected_0", com.brarivik.swiferdount.R.layout.include_connected);
      sKeys.put("layout/include_main_test_0", com.brarivik.swiferdount.R.layout.include_main_test);
      sKeys.put("layout/include_main_top_0", com.brarivik.swiferdount.R.layout.include_main_top);
      sKeys.put("layout/include_speed_info_0", com.brarivik.swiferdount.R.layout.include_speed_info);
      sKeys.put("layout/item_app_info_0", com.brarivik.swiferdount.R.layout.item_app_info);
      sKeys.put("layout/item_faq_0", com.brarivik.swiferdount.R.layout.item_faq);
      sKeys.put("layout/item_region_0", com.brarivik.swiferdount.R.layout.item_region);
      sKeys.put("layout/server_ok_0", com.brarivik.swiferdount.R.layout.server_ok);
      sKeys.put("layout/server_ok_failed_0", com.brarivik.swiferdount.R.layout.server_ok_failed);
      sKeys.put("layout/server_ok_not_0", com.brarivik.swiferdount.R.layout.server_ok_not);
      sKeys.put("layout/server_oking_0", com.brarivik.swiferdount.R.layout.server_oking);
      sKeys.put("layout/view_stub_admob_native_ad_0", com.brarivik.swiferdount.R.layout.view_stub_admob_native_ad);
      sKeys.put("layout/view_stub_facebook_native_ad_0", com.brarivik.swiferdount.R.layout.view_stub_facebook_native_ad);
      sKeys.put("layout/view_stub_facebook_native_ad_sub_0", com.brarivik.swiferdount.R.layout.view_stub_facebook_native_ad_sub);
      sKeys.put("layout/vs_empty_0", com.brarivik.swiferdount.R.layout.vs_empty);
    }
  }

  /**
   * Names of the bindable property ids known to this module, indexed by numeric id. Like
   * InnerLayoutIdLookup, it is built only on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "onclickListener");
      sKeys.put(2, "version");
    }
  }
}

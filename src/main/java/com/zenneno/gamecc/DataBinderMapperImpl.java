/*
 * Maps layout resource ids and root-view tags to the generated binding classes. getDataBinder
 * translates an R.layout id into a local id from 1 to 10, checks that the root view's tag is
 * exactly "layout/<name>_0", and only then constructs the matching binding. getLayoutId performs
 * the reverse step, going from a tag to an R.layout id. The static initializer fills both tables
 * once, and afterwards they are only read. An unknown layout yields null or 0, while a known
 * layout with a missing or wrong tag throws.
 */
package com.zenneno.gamecc;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.databinding.ActivityDiagnosticBindingImpl;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBindingImpl;
import com.zenneno.gamecc.databinding.ActivityMainBindingImpl;
import com.zenneno.gamecc.databinding.ActivityWebViewBindingImpl;
import com.zenneno.gamecc.databinding.ApphostAppViewBindingImpl;
import com.zenneno.gamecc.databinding.ApphostMainViewBindingImpl;
import com.zenneno.gamecc.databinding.FragmentWebViewBindingImpl;
import com.zenneno.gamecc.databinding.LoginMainViewBindingImpl;
import com.zenneno.gamecc.databinding.LoginRegisterViewBindingImpl;
import com.zenneno.gamecc.databinding.UserMainViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Translates an R.layout id into a local id. SparseIntArray.get returns 0 for an absent key, and
   * that 0 is what marks a layout this mapper does not know.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  /**
   * Maps a root view's tag to its layout resource id.
   */
  private static final HashMap<String, Integer> INTERNAL_TAG_LOOKUP = new HashMap<String, Integer>(10);

  /**
   * Local ids must stay unique and above zero. Adding a layout needs a constant, a lookup entry,
   * a tag entry and a switch case.
   */
  private static final int LAYOUT_ACTIVITYDIAGNOSTIC = 1;

  private static final int LAYOUT_ACTIVITYFRAGMENTHOST = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 4;

  private static final int LAYOUT_APPHOSTAPPVIEW = 5;

  private static final int LAYOUT_APPHOSTMAINVIEW = 6;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 7;

  private static final int LAYOUT_LOGINMAINVIEW = 8;

  private static final int LAYOUT_LOGINREGISTERVIEW = 9;

  /**
   * Highest local id. Both tables are created with capacity 10, one entry per layout, and would
   * grow if more entries were added.
   */
  private static final int LAYOUT_USERMAINVIEW = 10;

  static {
    // Each layout appears once in each table. A layout present here but missing from the tag table
    // would still bind, yet getLayoutId would return 0 for its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_diagnostic, LAYOUT_ACTIVITYDIAGNOSTIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fragment_host, LAYOUT_ACTIVITYFRAGMENTHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.apphost_app_view, LAYOUT_APPHOSTAPPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.apphost_main_view, LAYOUT_APPHOSTMAINVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web_view, LAYOUT_FRAGMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_main_view, LAYOUT_LOGINMAINVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_register_view, LAYOUT_LOGINREGISTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_main_view, LAYOUT_USERMAINVIEW);
    // These strings must match the literals that getDataBinder compares each root tag against, so
    // the two places have to be edited together.
    INTERNAL_TAG_LOOKUP.put("layout/activity_diagnostic_0", R.layout.activity_diagnostic);
    INTERNAL_TAG_LOOKUP.put("layout/activity_fragment_host_0", R.layout.activity_fragment_host);
    INTERNAL_TAG_LOOKUP.put("layout/activity_main_0", R.layout.activity_main);
    INTERNAL_TAG_LOOKUP.put("layout/activity_web_view_0", R.layout.activity_web_view);
    INTERNAL_TAG_LOOKUP.put("layout/apphost_app_view_0", R.layout.apphost_app_view);
    INTERNAL_TAG_LOOKUP.put("layout/apphost_main_view_0", R.layout.apphost_main_view);
    INTERNAL_TAG_LOOKUP.put("layout/fragment_web_view_0", R.layout.fragment_web_view);
    INTERNAL_TAG_LOOKUP.put("layout/login_main_view_0", R.layout.login_main_view);
    INTERNAL_TAG_LOOKUP.put("layout/login_register_view_0", R.layout.login_register_view);
    INTERNAL_TAG_LOOKUP.put("layout/user_main_view_0", R.layout.user_main_view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.activity_main gives 3 and reaches the LAYOUT_ACTIVITYMAIN case, while an
    // id from another module gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a layout this mapper knows, an untagged root throws rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns or throws, so no case falls through into the next one.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDIAGNOSTIC: {
          // The tag must equal this exact string. equals also returns false for a tag of another
          // type, so that case reaches the exception too. A tag such as
          // "layout/activity_diagnostic_1" is rejected.
          if ("layout/activity_diagnostic_0".equals(tag)) {
            return new ActivityDiagnosticBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_diagnostic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRAGMENTHOST: {
          if ("layout/activity_fragment_host_0".equals(tag)) {
            return new ActivityFragmentHostBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_fragment_host is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_APPHOSTAPPVIEW: {
          if ("layout/apphost_app_view_0".equals(tag)) {
            return new ApphostAppViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for apphost_app_view is invalid. Received: " + tag);
        }
        // Same pattern as the cases above: match the exact tag and construct, otherwise throw with
        // the received tag in the message.
        case  LAYOUT_APPHOSTMAINVIEW: {
          if ("layout/apphost_main_view_0".equals(tag)) {
            return new ApphostMainViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for apphost_main_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_web_view_0".equals(tag)) {
            return new FragmentWebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINMAINVIEW: {
          if ("layout/login_main_view_0".equals(tag)) {
            return new LoginMainViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_main_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINREGISTERVIEW: {
          if ("layout/login_register_view_0".equals(tag)) {
            return new LoginRegisterViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_register_view is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMAINVIEW: {
          if ("layout/user_main_view_0".equals(tag)) {
            return new UserMainViewBindingImpl(bindingComponent, view);
          }
          // The message includes the received tag, which shows which layout variant the root
          // actually carried.
          throw new IllegalArgumentException("The tag for user_main_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is unknown to this mapper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Returns null in every case. For a known layout it first requires the first view to carry a
    // tag and throws when that tag is null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means the tag is null or names no layout listed here.
    Integer layoutId = INTERNAL_TAG_LOOKUP.get(tag);
    // Unboxes the stored id; example: "layout/login_main_view_0" gives R.layout.login_main_view.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // BR declares no ids, so none has a name.
    return null;
  }

  /**
   * Builds a new one-element list on each call, naming the base adapters library's mapper as the
   * only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}

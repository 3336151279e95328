/*
 * Abstract holder that exposes the main layout's drawer, progress bar and toolbar as public final
 * fields assigned once in the constructor. The drawer is also the layout's root view, since the
 * subclass passes slot 0 for it.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

public abstract class ActivityMainBinding extends ViewDataBinding {
  public final DrawerLayout drawer;

  public final ProgressBar pbLoading;

  public final Toolbar toolbar;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawer, RelativeLayout fragment, ProgressBar pbLoading, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawer = drawer;
    this.pbLoading = pbLoading;
    this.toolbar = toolbar;
  }
}

/*
 * Abstract holder that exposes the fragment host layout's progress bar and toolbar as public final
 * fields, assigned once from the views its subclass finds.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityFragmentHostBinding extends ViewDataBinding {
  public final ProgressBar pbLoading;

  public final Toolbar toolbar;

  protected ActivityFragmentHostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout fragment, ProgressBar pbLoading, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLoading = pbLoading;
    this.toolbar = toolbar;
  }
}

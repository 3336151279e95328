/*
 * Abstract holder that exposes the diagnostic layout's message text, progress bar, scroll view and
 * toolbar as public final fields. The constructor sets them once from views that the subclass
 * locates and passes in, while the base ViewDataBinding keeps the root and the binding component.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityDiagnosticBinding extends ViewDataBinding {
  public final TextView message;

  public final ProgressBar pbLoading;

  public final ScrollView scroll;

  public final Toolbar toolbar;

  protected ActivityDiagnosticBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout fragment, TextView message, ProgressBar pbLoading, ScrollView scroll,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
    this.pbLoading = pbLoading;
    this.scroll = scroll;
    this.toolbar = toolbar;
  }
}

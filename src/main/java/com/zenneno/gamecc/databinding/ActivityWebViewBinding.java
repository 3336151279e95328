/*
 * Abstract holder that exposes the web view layout's progress bar, toolbar and the web view
 * component from the ui.component package as public final fields, each assigned once by the
 * constructor.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.ui.component.WebView;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
  public final ProgressBar pbLoading;

  public final Toolbar toolbar;

  public final WebView webView;

  protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar pbLoading, Toolbar toolbar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLoading = pbLoading;
    this.toolbar = toolbar;
    this.webView = webView;
  }
}

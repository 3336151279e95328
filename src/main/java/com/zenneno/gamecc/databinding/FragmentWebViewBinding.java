/*
 * Abstract holder that exposes the web view fragment layout's progress bar and ui.component web
 * view as public final fields set once in the constructor.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.ui.component.WebView;

public abstract class FragmentWebViewBinding extends ViewDataBinding {
  public final ProgressBar pbLoading;

  public final WebView webView;

  protected FragmentWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar pbLoading, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLoading = pbLoading;
    this.webView = webView;
  }
}

/*
 * Abstract holder that exposes the app view layout's single grid as a public final field set once
 * by the constructor.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.GridView;

import androidx.databinding.ViewDataBinding;

public abstract class ApphostAppViewBinding extends ViewDataBinding {
  public final GridView gridView;

  protected ApphostAppViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
  }
}

/*
 * Binding base whose constructor receives the layout's views in a fixed order from a subclass. It
 * keeps the views the host fragment needs as final fields under new names.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.ui.component.BounceBackViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Exposes the host main layout's views under the names ApphostMainFragment uses. apphostAction
 * and heart are accepted but kept in no field.
 */
public abstract class ApphostMainViewBinding extends ViewDataBinding {
  public final ImageView backgroundImage;

  public final Button primaryButton;

  public final TextView familyIndexText;

  public final TextView hostInfoText;

  public final CirclePageIndicator pageIndicator;

  public final Button secondaryButton;

  public final BounceBackViewPager viewPager;

  protected ApphostMainViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout apphostAction, ImageView background, Button connectButton, TextView familyIndex,
      ImageView heart, TextView hostId, CirclePageIndicator indicator, Button orderButton,
      BounceBackViewPager vpPages) {
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are renamed from the parameters: background becomes backgroundImage, connectButton
    // primaryButton, familyIndex familyIndexText, hostId hostInfoText, indicator pageIndicator,
    // orderButton secondaryButton and vpPages viewPager. Search by either name when tracing a
    // view.
    this.backgroundImage = background;
    this.primaryButton = connectButton;
    this.familyIndexText = familyIndex;
    this.hostInfoText = hostId;
    this.pageIndicator = indicator;
    this.secondaryButton = orderButton;
    this.viewPager = vpPages;
  }
}
